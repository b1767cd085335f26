package com.ixravia.appbase;

public final class R {
	private R() {
		// no-op
	}
	
	public static final class string {
		private string() {
			// no-op
		}

		public static int error_title = 2131886194;
		public static int title_tutorial = 2131886484;
		public static int hint_close = 2131886235;
		public static int hint_ok = 2131886265;

		public static int error_no_GPS = 2131886185;
		public static int error_no_client_installed = 2131886188;
		public static int error_no_internet = 2131886190;
		public static int error_no_browser_installed = 2131886186;
	}
	
	public static final class id {
		private id() {
			// no-op
		}

		public static int error_text = 2131296467;
	}

	public static final class layout {
		private layout() {
			// no-op
		}

		public static int error_dialog = 2131492920;
	}
	
    public static final class animator {
        private animator() {
            // no-op
        }
        
        public static int exit_from_top = 2130837514;
        public static int exit_from_bottom = 2130837511;
        public static int exit_from_left = 2130837512;
        public static int exit_from_right = 2130837513;
        public static int enter_from_bottom = 2130837507;
        public static int enter_from_top = 2130837510;
        public static int enter_from_right = 2130837509;
        public static int enter_from_left = 2130837508;
    }
    
    public static final class array {
        private array() {
            // no-op
        }
        
        public static int currency_codes = 2130903043;
    }
    
    public static final class color {
    	private color() {
    		
    	}
        public static int material_amber = 2131100205;
        public static int material_amber_100 = 2131100206;
        public static int material_amber_200 = 2131100207;
        public static int material_amber_300 = 2131100208;
        public static int material_amber_400 = 2131100209;
        public static int material_amber_50 = 2131100210;
        public static int material_amber_500 = 2131100211;
        public static int material_amber_600 = 2131100212;
        public static int material_amber_700 = 2131100213;
        public static int material_amber_800 = 2131100214;
        public static int material_amber_900 = 2131100215;
        public static int material_amber_a100 = 2131100216;
        public static int material_amber_a200 = 2131100217;
        public static int material_amber_a400 = 2131100218;
        public static int material_amber_a700 = 2131100219;
        public static int material_black = 2131100220;
        public static int material_blue = 2131100221;
        public static int material_blue_100 = 2131100222;
        public static int material_blue_200 = 2131100223;
        public static int material_blue_300 = 2131100224;
        public static int material_blue_400 = 2131100225;
        public static int material_blue_50 = 2131100226;
        public static int material_blue_500 = 2131100227;
        public static int material_blue_600 = 2131100228;
        public static int material_blue_700 = 2131100229;
        public static int material_blue_800 = 2131100230;
        public static int material_blue_900 = 2131100231;
        public static int material_blue_a100 = 2131100232;
        public static int material_blue_a200 = 2131100233;
        public static int material_blue_a400 = 2131100234;
        public static int material_blue_a700 = 2131100235;
        public static int material_blue_grey = 2131100236;
        public static int material_blue_grey_0100 = 2131100237;
        public static int material_blue_grey_0200 = 2131100238;
        public static int material_blue_grey_0300 = 2131100239;
        public static int material_blue_grey_0400 = 2131100240;
        public static int material_blue_grey_050 = 2131100241;
        public static int material_blue_grey_0500 = 2131100242;
        public static int material_blue_grey_0600 = 2131100243;
        public static int material_blue_grey_0700 = 2131100244;
        public static int material_blue_grey_0800 = 2131100245;
        public static int material_blue_grey_0900 = 2131100246;
        public static int material_brown = 2131100250;
        public static int material_brown_100 = 2131100251;
        public static int material_brown_200 = 2131100252;
        public static int material_brown_300 = 2131100253;
        public static int material_brown_400 = 2131100254;
        public static int material_brown_50 = 2131100255;
        public static int material_brown_500 = 2131100256;
        public static int material_brown_600 = 2131100257;
        public static int material_brown_700 = 2131100258;
        public static int material_brown_800 = 2131100259;
        public static int material_brown_900 = 2131100260;
        public static int material_cyan = 2131100262;
        public static int material_cyan_100 = 2131100263;
        public static int material_cyan_200 = 2131100264;
        public static int material_cyan_300 = 2131100265;
        public static int material_cyan_400 = 2131100266;
        public static int material_cyan_50 = 2131100267;
        public static int material_cyan_500 = 2131100268;
        public static int material_cyan_600 = 2131100269;
        public static int material_cyan_700 = 2131100270;
        public static int material_cyan_800 = 2131100271;
        public static int material_cyan_900 = 2131100272;
        public static int material_cyan_a100 = 2131100273;
        public static int material_cyan_a200 = 2131100274;
        public static int material_cyan_a400 = 2131100275;
        public static int material_cyan_a700 = 2131100276;
        public static int material_deep_orange = 2131100277;
        public static int material_deep_orange_100 = 2131100278;
        public static int material_deep_orange_200 = 2131100279;
        public static int material_deep_orange_300 = 2131100280;
        public static int material_deep_orange_400 = 2131100281;
        public static int material_deep_orange_50 = 2131100282;
        public static int material_deep_orange_500 = 2131100283;
        public static int material_deep_orange_600 = 2131100284;
        public static int material_deep_orange_700 = 2131100285;
        public static int material_deep_orange_800 = 2131100286;
        public static int material_deep_orange_900 = 2131100287;
        public static int material_deep_orange_a100 = 2131100288;
        public static int material_deep_orange_a200 = 2131100289;
        public static int material_deep_orange_a400 = 2131100290;
        public static int material_deep_orange_a700 = 2131100291;
        public static int material_deep_purple = 2131100292;
        public static int material_deep_purple_100 = 2131100293;
        public static int material_deep_purple_200 = 2131100294;
        public static int material_deep_purple_300 = 2131100295;
        public static int material_deep_purple_400 = 2131100296;
        public static int material_deep_purple_50 = 2131100297;
        public static int material_deep_purple_500 = 2131100298;
        public static int material_deep_purple_600 = 2131100299;
        public static int material_deep_purple_700 = 2131100300;
        public static int material_deep_purple_800 = 2131100301;
        public static int material_deep_purple_900 = 2131100302;
        public static int material_deep_purple_a100 = 2131100303;
        public static int material_deep_purple_a200 = 2131100304;
        public static int material_deep_purple_a400 = 2131100305;
        public static int material_deep_purple_a700 = 2131100306;
        public static int material_green = 2131100383;
        public static int material_green_100 = 2131100384;
        public static int material_green_200 = 2131100385;
        public static int material_green_300 = 2131100386;
        public static int material_green_400 = 2131100387;
        public static int material_green_50 = 2131100388;
        public static int material_green_500 = 2131100389;
        public static int material_green_600 = 2131100390;
        public static int material_green_700 = 2131100391;
        public static int material_green_800 = 2131100392;
        public static int material_green_900 = 2131100393;
        public static int material_green_a100 = 2131100394;
        public static int material_green_a200 = 2131100395;
        public static int material_green_a400 = 2131100396;
        public static int material_green_a700 = 2131100397;
        public static int material_grey = 2131100398;
        public static int material_grey_0100 = 2131100399;
        public static int material_grey_0200 = 2131100400;
        public static int material_grey_0300 = 2131100401;
        public static int material_grey_0400 = 2131100402;
        public static int material_grey_050 = 2131100403;
        public static int material_grey_0500 = 2131100404;
        public static int material_grey_0600 = 2131100405;
        public static int material_grey_0700 = 2131100406;
        public static int material_grey_0800 = 2131100407;
        public static int material_grey_0900 = 2131100408;
        public static int material_indigo = 2131100420;
        public static int material_indigo_100 = 2131100421;
        public static int material_indigo_200 = 2131100422;
        public static int material_indigo_300 = 2131100423;
        public static int material_indigo_400 = 2131100424;
        public static int material_indigo_50 = 2131100425;
        public static int material_indigo_500 = 2131100426;
        public static int material_indigo_600 = 2131100427;
        public static int material_indigo_700 = 2131100428;
        public static int material_indigo_800 = 2131100429;
        public static int material_indigo_900 = 2131100430;
        public static int material_indigo_a100 = 2131100431;
        public static int material_indigo_a200 = 2131100432;
        public static int material_indigo_a400 = 2131100433;
        public static int material_indigo_a700 = 2131100434;
        public static int material_light_blue = 2131100435;
        public static int material_light_blue_100 = 2131100436;
        public static int material_light_blue_200 = 2131100437;
        public static int material_light_blue_300 = 2131100438;
        public static int material_light_blue_400 = 2131100439;
        public static int material_light_blue_50 = 2131100440;
        public static int material_light_blue_500 = 2131100441;
        public static int material_light_blue_600 = 2131100442;
        public static int material_light_blue_700 = 2131100443;
        public static int material_light_blue_800 = 2131100444;
        public static int material_light_blue_900 = 2131100445;
        public static int material_light_blue_a100 = 2131100446;
        public static int material_light_blue_a200 = 2131100447;
        public static int material_light_blue_a400 = 2131100448;
        public static int material_light_blue_a700 = 2131100449;
        public static int material_light_green = 2131100450;
        public static int material_light_green_100 = 2131100451;
        public static int material_light_green_200 = 2131100452;
        public static int material_light_green_300 = 2131100453;
        public static int material_light_green_400 = 2131100454;
        public static int material_light_green_50 = 2131100455;
        public static int material_light_green_500 = 2131100456;
        public static int material_light_green_600 = 2131100457;
        public static int material_light_green_700 = 2131100458;
        public static int material_light_green_800 = 2131100459;
        public static int material_light_green_900 = 2131100460;
        public static int material_light_green_a100 = 2131100461;
        public static int material_light_green_a200 = 2131100462;
        public static int material_light_green_a400 = 2131100463;
        public static int material_light_green_a700 = 2131100464;
        public static int material_lime = 2131100465;
        public static int material_lime_100 = 2131100466;
        public static int material_lime_200 = 2131100467;
        public static int material_lime_300 = 2131100468;
        public static int material_lime_400 = 2131100469;
        public static int material_lime_50 = 2131100470;
        public static int material_lime_500 = 2131100471;
        public static int material_lime_600 = 2131100472;
        public static int material_lime_700 = 2131100473;
        public static int material_lime_800 = 2131100474;
        public static int material_lime_900 = 2131100475;
        public static int material_lime_a100 = 2131100476;
        public static int material_lime_a200 = 2131100477;
        public static int material_lime_a400 = 2131100478;
        public static int material_lime_a700 = 2131100479;
        public static int material_orange = 2131100490;
        public static int material_orange_100 = 2131100491;
        public static int material_orange_200 = 2131100492;
        public static int material_orange_300 = 2131100493;
        public static int material_orange_400 = 2131100494;
        public static int material_orange_50 = 2131100495;
        public static int material_orange_500 = 2131100496;
        public static int material_orange_600 = 2131100497;
        public static int material_orange_700 = 2131100498;
        public static int material_orange_800 = 2131100499;
        public static int material_orange_900 = 2131100500;
        public static int material_orange_a100 = 2131100501;
        public static int material_orange_a200 = 2131100502;
        public static int material_orange_a400 = 2131100503;
        public static int material_orange_a700 = 2131100504;
        public static int material_pink = 2131100557;
        public static int material_pink_100 = 2131100558;
        public static int material_pink_200 = 2131100559;
        public static int material_pink_300 = 2131100560;
        public static int material_pink_400 = 2131100561;
        public static int material_pink_50 = 2131100562;
        public static int material_pink_500 = 2131100563;
        public static int material_pink_600 = 2131100564;
        public static int material_pink_700 = 2131100565;
        public static int material_pink_800 = 2131100566;
        public static int material_pink_900 = 2131100567;
        public static int material_pink_a100 = 2131100568;
        public static int material_pink_a200 = 2131100569;
        public static int material_pink_a400 = 2131100570;
        public static int material_pink_a700 = 2131100571;
        public static int material_purple = 2131100572;
        public static int material_purple_100 = 2131100573;
        public static int material_purple_200 = 2131100574;
        public static int material_purple_300 = 2131100575;
        public static int material_purple_400 = 2131100576;
        public static int material_purple_50 = 2131100577;
        public static int material_purple_500 = 2131100578;
        public static int material_purple_600 = 2131100579;
        public static int material_purple_700 = 2131100580;
        public static int material_purple_800 = 2131100581;
        public static int material_purple_900 = 2131100582;
        public static int material_purple_a100 = 2131100583;
        public static int material_purple_a200 = 2131100584;
        public static int material_purple_a400 = 2131100585;
        public static int material_purple_a700 = 2131100586;
        public static int material_red = 2131100587;
        public static int material_red_100 = 2131100588;
        public static int material_red_200 = 2131100589;
        public static int material_red_300 = 2131100590;
        public static int material_red_400 = 2131100591;
        public static int material_red_50 = 2131100592;
        public static int material_red_500 = 2131100593;
        public static int material_red_600 = 2131100594;
        public static int material_red_700 = 2131100595;
        public static int material_red_800 = 2131100596;
        public static int material_red_900 = 2131100597;
        public static int material_red_a100 = 2131100598;
        public static int material_red_a200 = 2131100599;
        public static int material_red_a400 = 2131100600;
        public static int material_red_a700 = 2131100601;
        public static int material_teal = 2131100608;
        public static int material_teal_100 = 2131100609;
        public static int material_teal_200 = 2131100610;
        public static int material_teal_300 = 2131100611;
        public static int material_teal_400 = 2131100612;
        public static int material_teal_50 = 2131100613;
        public static int material_teal_500 = 2131100614;
        public static int material_teal_600 = 2131100615;
        public static int material_teal_700 = 2131100616;
        public static int material_teal_800 = 2131100617;
        public static int material_teal_900 = 2131100618;
        public static int material_teal_a100 = 2131100619;
        public static int material_teal_a200 = 2131100620;
        public static int material_teal_a400 = 2131100621;
        public static int material_teal_a700 = 2131100622;
        public static int material_white = 2131100628;
        public static int material_yellow = 2131100629;
        public static int material_yellow_100 = 2131100630;
        public static int material_yellow_200 = 2131100631;
        public static int material_yellow_300 = 2131100632;
        public static int material_yellow_400 = 2131100633;
        public static int material_yellow_50 = 2131100634;
        public static int material_yellow_500 = 2131100635;
        public static int material_yellow_600 = 2131100636;
        public static int material_yellow_700 = 2131100637;
        public static int material_yellow_800 = 2131100638;
        public static int material_yellow_900 = 2131100639;
        public static int material_yellow_a100 = 2131100640;
        public static int material_yellow_a200 = 2131100641;
        public static int material_yellow_a400 = 2131100642;
        public static int material_yellow_a700 = 2131100643;
    }
    
    public static final class integer {
        private integer() {
            // no-op
        }
        
        public static int fragment_transition_duration = 2131361801;
    }
}
