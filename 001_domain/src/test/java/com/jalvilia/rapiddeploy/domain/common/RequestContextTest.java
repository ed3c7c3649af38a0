/*
 * Checks that RequestContext keeps a separate current context for each thread. Building a context
 * registers it only for the thread that built it, another thread sees none, and dispose clears it,
 * after which getCurrent throws NullPointerException.
 */
package com.jalvilia.rapiddeploy.domain.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class RequestContextTest {

    @Test
    public void contextBelongsToTheThreadThatBuiltIt() throws Exception {
        new RequestContext("alice");
        assertEquals("alice", RequestContext.getCurrent().getUser());
        AtomicBoolean unset = new AtomicBoolean();
        // The lookup runs on a fresh thread, and a NullPointerException there sets the flag, which
        // shows the context did not carry over to that thread.
        Thread other = new Thread(() -> {
            try {
                RequestContext.getCurrent();
            } catch (NullPointerException e) {
                unset.set(true);
            }
        });
        other.start();
        other.join();
        assertTrue(unset.get());
        RequestContext.dispose();
        try {
            RequestContext.getCurrent();
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
