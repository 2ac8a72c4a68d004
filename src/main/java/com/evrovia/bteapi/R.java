package com.evrovia.bteapi;

/** A class describing the structure of the resources available in the project. */
public final class R {

    /** A class describing the structure of String type resources. */
    public static final class string {

        /** A resource ID. */
        public static final int live_db_prefix = 2131230970;
        public static final int mpi_trans_queue_key = 2131231000;
        public static final int mpi_trans_queue_uri = 2131231001;

        /** A resource ID. */
        public static final int qa_db_prefix = 2131231078;
        public static final int queue_send_key_name = 2131231079;

        /** A resource ID. */
        public static final int uat_db_prefix = 2131231146;
        public static final int app_name                    = 2131230854;
    }

    /** A class describing the structure of Drawable type resources. */
    public static final class drawable {

        /** A resource ID. */
        public static final int ic_id_detected = 2130837732;
    }

}
