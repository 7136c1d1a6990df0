package com.alderix.notifres;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int ic_notif = 2131230870;
        public static int ic_notif_large = 2131230871;
        public static int not_7days = 2131230874;
        public static int not_car = 2131230875;
        public static int not_fuel = 2131230876;
        public static int not_mostwanted = 2131230877;
        public static int not_promo = 2131230878;
        public static int not_upgrades = 2131230879;

        private drawable() {
        }
    }
}
