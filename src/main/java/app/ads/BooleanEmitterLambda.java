package app.ads;

import da.l_2;

import ea.j_2;

import r9.n_2;

import w9.h_2;

// Hands the received boolean on to the stored callback.
public final class BooleanEmitterLambda extends j_2 implements l_2 {

    public final w9.d<Boolean> channel;

    @Override
    public final Object f(Object obj) {
        // A null or non-Boolean argument throws here, before anything reaches the channel.
        boolean value = ((Boolean) obj).booleanValue();
        this.channel.i(Boolean.valueOf(value));
        // The same n_2.a is returned for every input.
        return n_2.a;
    }

    public BooleanEmitterLambda(h_2 channel) {
        super(1);
        this.channel = channel;
    }
}
