package random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import ga.a_2;

public final class ThreadLocalRandomProvider extends a_2 {

    @Override
    public final Random c() {
        // Returns the calling thread's generator; it must not be shared across threads.
        ThreadLocalRandom random = ThreadLocalRandom.current();

        return random;
    }
}
