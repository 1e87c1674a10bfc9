/*
 * Reuses PushAliasTest's server with an empty key and checks that setting an alias then sends
 * nothing within three seconds.
 */
package com.ralvevio;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushOffTest {
    @BeforeClass
    public static void serve() throws Exception {
        PushAliasTest.serve("");
    }

    @AfterClass
    public static void stop() {
        PushAliasTest.stop();
    }

    @Test
    public void emptyKeyLeavesPushOff() throws Exception {
        PushAliasTest.setAlias(PushAliasTest.start(), "ann");
        Assert.assertNull(PushAliasTest.next(3));
    }
}
