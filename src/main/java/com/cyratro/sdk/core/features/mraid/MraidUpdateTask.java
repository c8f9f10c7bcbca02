package com.cyratro.sdk.core.features.mraid;

/** Runs the controller's two update steps, one after the other. */
final class MraidUpdateTask implements Runnable {

    /** The controller to be updated */
    final MraidController controller;

    /**
     * Constructor to create a data update task
     *
     * @param controller The controller to update when this task is run
     */
    MraidUpdateTask(MraidController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Both steps run in order on the thread that runs this task; if the first throws, the
        // second is skipped.
        MraidController.performFirstUpdate(controller);
        MraidController.performSecondUpdate(controller);
    }
}
