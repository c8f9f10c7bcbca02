package com.utils.internal;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int Green = 0x7f050000;

        private color() {
        }
    }

    public static final class dimen {
        public static final int gdpr_big_padding = 0x7f06009a;
        public static final int gdpr_small_padding = 0x7f06009b;
        public static final int gdpr_text_size_big = 0x7f06009c;
        public static final int gdpr_text_size_huge = 0x7f06009d;
        public static final int gdpr_text_size_normal = 0x7f06009e;
        public static final int gdpr_text_size_small = 0x7f06009f;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int gdpr_btn_borderless_material = 0x7f07008a;
        public static final int gdpr_btn_colored_material = 0x7f07008b;

        private drawable() {
        }
    }

    public static final class id {
        public static final int header = 0x7f0800d5;
        public static final int llPages = 0x7f0800fc;
        public static final int tvNonPersonalisedInfo1 = 0x7f0801e7;
        public static final int btAgree = 0x7f080062;
        public static final int btAgreeNonPersonalised = 0x7f080063;
        public static final int btBack = 0x7f080064;
        public static final int btDisagree = 0x7f080065;
        public static final int btNoConsentAtAll = 0x7f080066;
        public static final int cbAge = 0x7f08006d;
        public static final int llPage0 = 0x7f0800f9;
        public static final int llPage1 = 0x7f0800fa;
        public static final int llPage2 = 0x7f0800fb;
        public static final int tvQuestion = 0x7f0801e8;
        public static final int tvServiceInfo1 = 0x7f0801e9;
        public static final int tvServiceInfo2 = 0x7f0801ea;
        public static final int tvServiceInfo3 = 0x7f0801eb;
        public static final int tvText1 = 0x7f0801ec;
        public static final int tvText2 = 0x7f0801ed;
        public static final int tvText3 = 0x7f0801ee;

        private id() {
        }
    }

    public static final class layout {
        public static final int gdpr_dialog_bottom = 0x7f0b002e;
        public static final int gdpr_dialogus = 0x7f0b002f;

        private layout() {
        }
    }

    public static final class string {
        public static final int gdpr_age_not_confirmed = 0x7f0f0039;
        public static final int gdpr_buy_app = 0x7f0f003a;
        public static final int gdpr_cheap = 0x7f0f003b;
        public static final int gdpr_check_country_by_ip = 0x7f0f003c;
        public static final int gdpr_dialog_agree = 0x7f0f003d;
        public static final int gdpr_dialog_back = 0x7f0f003e;
        public static final int gdpr_dialog_close = 0x7f0f003f;
        public static final int gdpr_dialog_confirm_age = 0x7f0f0040;
        public static final int gdpr_dialog_disagree_buy_app = 0x7f0f0041;
        public static final int gdpr_dialog_disagree_info = 0x7f0f0042;
        public static final int gdpr_dialog_disagree_no_ads = 0x7f0f0043;
        public static final int gdpr_dialog_disagree_no_thanks = 0x7f0f0044;
        public static final int gdpr_dialog_question = 0x7f0f0045;
        public static final int gdpr_dialog_question_ads_info = 0x7f0f0046;
        public static final int gdpr_dialog_text1_part1 = 0x7f0f0047;
        public static final int gdpr_dialog_text1_part2 = 0x7f0f0048;
        public static final int gdpr_dialog_text2_plural = 0x7f0f0049;
        public static final int gdpr_dialog_text2_singular = 0x7f0f004a;
        public static final int gdpr_dialog_text3 = 0x7f0f004b;
        public static final int gdpr_dialog_text_explicit_non_personalised_info1 = 0x7f0f004c;
        public static final int gdpr_dialog_text_info1 = 0x7f0f004d;
        public static final int gdpr_dialog_text_info3 = 0x7f0f004e;
        public static final int gdpr_dialog_text_info3_privacy_policy_part = 0x7f0f004f;
        public static final int gdpr_dialog_title = 0x7f0f0050;
        public static final int gdpr_free = 0x7f0f0051;
        public static final int gdpr_googles_check_is_eaa_request_url = 0x7f0f0052;
        public static final int gdpr_googles_check_json_field_companies = 0x7f0f0053;
        public static final int gdpr_googles_check_json_field_company_name = 0x7f0f0054;
        public static final int gdpr_googles_check_json_field_is_request_in_eea_or_unknown = 0x7f0f0055;
        public static final int gdpr_googles_check_json_field_policy_url = 0x7f0f0056;
        public static final int gdpr_last_list_seperator = 0x7f0f0057;
        public static final int gdpr_list_seperator = 0x7f0f0058;
        public static final int gdpr_preference = 0x7f0f0059;
        public static final int gdpr_preference_app_version = 0x7f0f005a;
        public static final int gdpr_preference_date = 0x7f0f005b;
        public static final int gdpr_preference_file = 0x7f0f005c;
        public static final int gdpr_preference_is_in_eea_or_unknown = 0x7f0f005d;
        public static final int gdpr_show_me_partners = 0x7f0f005e;
        public static final int gdpr_type_ads = 0x7f0f005f;
        public static final int gdpr_type_analytics = 0x7f0f0060;
        public static final int gdpr_type_authorization = 0x7f0f0061;
        public static final int gdpr_type_cloud_database = 0x7f0f0062;
        public static final int gdpr_type_crash = 0x7f0f0063;
        public static final int gdpr_type_notifications = 0x7f0f0064;
        public static final int gdpr_withdraw_consent = 0x7f0f0065;

        private string() {
        }
    }

    public static final class style {
        public static final int GDPR = 0x7f10011e;
        public static final int GDPR_Button = 0x7f10011f;
        public static final int GDPR_Button_BorderLess = 0x7f100120;
        public static final int GDPR_Button_Colored = 0x7f100121;
        public static final int gdpr_button_borderless_text = 0x7f100454;
        public static final int gdpr_button_colored_text = 0x7f100455;

        private style() {
        }
    }
}
