package com.dradatro.android.remoteControl;

public final class R {
    public static final class string {
        public static final int avg_cadence = 2131755248;
        public static final int avg_pace = 2131755250;
        public static final int avg_speed = 2131755251;
        public static final int cadence = 2131755286;
        public static final int calories = 2131755293;
        public static final int clock = 2131755363;
        public static final int dehydration = 2131755474;
        public static final int distance = 2131755524;
        public static final int duration = 2131755588;
        public static final int elevation = 2131755602;
        public static final int elevation_gain = 2131755603;
        public static final int elevation_loss = 2131755606;
        public static final int settings_say_summary = 2131757113;
        public static final int feeling = 2131755798;
        public static final int gradient = 2131756022;
        public static final int heartrate_avg = 2131756082;
        public static final int heart_rate = 2131756059;
        public static final int max_cadence = 2131756366;
        public static final int max_speed = 2131756368;
        public static final int pace = 2131756518;
        public static final int rate_of_climb = 2131756774;
        public static final int speed = 2131757227;
        public static final int step_frequency = 2131757357;
        public static final int surface = 2131757469;
    }
}
