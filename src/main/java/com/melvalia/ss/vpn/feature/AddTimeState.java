/*
 * Models the add-time feature's states as a closed set of subclasses, each with an enabled flag:
 * Ready and Running set it true, and the rest set it false. The Stopped variants add limited,
 * which is true for Finished, false for Blocked and Failed, and chosen by the caller for Paused.
 */
package com.melvalia.ss.vpn.feature;

public abstract class AddTimeState {
    public final boolean enabled;

    public static final class Disabled extends AddTimeState {
        /**
         * Disabled and Idle are singletons, while the other states are created per use, so callers
         * must test for them with instanceof rather than by identity.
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
     * isNewConnection is false unless given.
     */
    public static final class Running extends AddTimeState {
        public final boolean isNewConnection;

        public Running() {
            this(false);
        }

        public Running(boolean isNewConnection) {
            super(true);
            this.isNewConnection = isNewConnection;
        }
    }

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
            public Paused(boolean limited) {
                super(limited);
            }
        }

        public Stopped(boolean limited) {
            // Every Stopped state is disabled, whatever its limited value.
            super(false);
            this.limited = limited;
        }
    }

    public AddTimeState(boolean enabled) {
        this.enabled = enabled;
    }

    public AddTimeState() {
        this(false);
    }
}
