package com.melvalia.ss.vpn.feature;

/**
 * enabled is true only for Ready and Running. Every Stopped state has enabled false.
 */
public abstract class AddTimeState {
    public final boolean enabled;

    public static final class Disabled extends AddTimeState {
        /**
         * Disabled and Idle are singletons, but Ready, Running and Stopped create new objects.
         * Test states with instanceof, not ==.
         */
        public static final Disabled INSTANCE = new Disabled();

        public Disabled() {
            super(false);
        }
    }

    public static final class Idle extends AddTimeState {
        public static final Idle INSTANCE = new Idle();

        public Idle() {
            super(false);
        }
    }

    public static final class Ready extends AddTimeState {
        public Ready() {
            super(true);
        }
    }

    /**
     * fromAd is false unless given.
     */
    public static final class Running extends AddTimeState {
        public final boolean fromAd;

        public Running() {
            this(false);
        }

        public Running(boolean z) {
            super(true);
            this.fromAd = z;
        }
    }

    /**
     * limited is true for Finished and false for Blocked and Failed. For Paused the caller
     * decides.
     */
    public abstract static class Stopped extends AddTimeState {
        public final boolean limited;

        public static final class Blocked extends Stopped {
            public Blocked() {
                super(false);
            }
        }

        public static final class Failed extends Stopped {
            public Failed() {
                super(false);
            }
        }

        public static final class Finished extends Stopped {
            public Finished() {
                super(true);
            }
        }

        public static final class Paused extends Stopped {
            public Paused(boolean z) {
                super(z);
            }
        }

        public Stopped(boolean z) {
            super(false);
            this.limited = z;
        }
    }

    public AddTimeState(boolean z) {
        this.enabled = z;
    }

    public AddTimeState() {
        this(false);
    }
}
