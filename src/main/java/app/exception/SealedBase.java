package app.exception;

import s7.a2_2;
import s7.r0_2;

public abstract class SealedBase extends a2_2 implements r0_2 {

    /**
     * The marker argument is ignored. It only selects this constructor.
     */
    public SealedBase(j7.e_2 marker) {
        this();
    }

    private SealedBase() {
    }
}
