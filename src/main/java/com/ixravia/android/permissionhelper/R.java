package com.ixravia.android.permissionhelper;

public final class R {
	private R() {
		// no-op
	}
	
	public static final class string {
        private string() {
            // no-op
        }

        public static int rationale_title = 2131886410;
        public static int rationale_retry = 2131886409;
        public static int rationale_dismiss = 2131886408;
        public static int app_name = 2131886115;
        public static int browser_error_no_client_installed = 2131886125;
        public static int close_button = 2131886137;
        public static int error_no_GPS = 2131886185;
        public static int error_no_internet = 2131886190;
        public static int error_title = 2131886194;
        public static int ok_button = 2131886401;
    }

    public static final class dimen {
        private dimen() {
            // no-op
        }

        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165267;
    }
}
