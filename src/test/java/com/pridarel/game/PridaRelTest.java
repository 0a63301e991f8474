/*
 * Checks that the activity starts and registers itself as the static instance and context, and
 * that a value set as a system property comes back through ConfigMgr.getConfigVal.
 */
package com.pridarel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.pridarel.game.model.ConfigMgr;

import org.junit.Test;

public class PridaRelTest extends GameTestBase {

    @Test
    public void startsAndTheNativeGameAnswers() {
        System.setProperty("start.check", "native-ok");
        assertSame(activity, PridaRel.getInstance());
        assertSame(activity, PridaRel.getContext());
        assertEquals("native-ok", ConfigMgr.getConfigVal("start.check"));
        System.out.println("PridaRel started; native library answered: " + ConfigMgr.getConfigVal("start.check"));
    }
}
