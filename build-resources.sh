#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that the dependency plugin copied (the main
# ones into target/classes, the test-only ones into target/test-classes), compiles src/main/res and
# theirs with Debian's aapt into the R classes and target/resources.ap_, and tells Robolectric
# where they are.
set -euo pipefail
t=$PWD/target
res=(-S src/main/res)
packages=()
rm -rf "$t/aar"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/assets"
for aar in "$t"/aar-all/*.aar; do
    name=$(basename "$aar")
    dir=$t/aar/${name%.aar}
    unzip -qo "$aar" -d "$dir"
    out=$t/test-classes
    if [ -f "$t/aar-main/$name" ]; then
        out=$t/classes
        if [ -d "$dir/res" ]; then
            # aapt v1 takes no short <id name="x"/> form.
            { grep -rlZ '<id name=' "$dir/res" || true; } | xargs -0r sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g'
            res+=(-S "$dir/res")
        fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    --extra-packages "$extra" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_resource_apk=$t/resources.ap_
android_custom_package=reverse.video.fun
EOF
