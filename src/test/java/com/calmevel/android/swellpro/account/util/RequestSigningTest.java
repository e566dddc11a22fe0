package com.calmevel.android.swellpro.account.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The signature of /ffh5 requests as the account screens compute it: code = md5(path)[3..9), sign = md5(ti + code + salt). */
public class RequestSigningTest {

    @Test
    public void signsThePathCodeWithTimeAndSalt() {
        // md5("/ffh5/check") = a731bcef700a45db7819cf792df62290
        String code = RtkStatusHelper.INSTANCE.md5Short("/ffh5/check");
        assertEquals("1bcef7", code);
        assertEquals("216805b9b85e221e82e5f30358f283b4", Md5Utils.md5(1700000000000L + code + "YOUR_SIGN_SALT", false));
        // md5("/ffh5/user/signup") = ace123b7ee95a302f5d16f9413915467
        assertEquals("123b7e", RtkStatusHelper.INSTANCE.md5Short("/ffh5/user/signup"));
    }
}
