package com.jalvilia.rapiddeploy.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class MessageTest {

    @Test
    public void onlyErrorAndFatalCountAsErrors() {
        List<Message> messages = Message.convertStringListToMessageList(Arrays.asList("a", "b"), Severity.WARNING);
        assertFalse(Message.hasAnyError(messages));
        // get returns the list's own element, so changing its severity changes what hasAnyError
        // sees.
        messages.get(1).setSeverity(Severity.FATAL);
        assertTrue(Message.hasAnyError(messages));
        assertTrue(new Message(Severity.ERROR, "x").isError());
        assertFalse(new Message(Severity.INFO, "x").isError());
        assertEquals(Arrays.asList("a", "b"), Message.convertMessageListToStringList(messages));
        // A null severity gives an empty list rather than messages without a severity.
        assertTrue(Message.convertStringListToMessageList(Arrays.asList("a"), null).isEmpty());
        assertFalse(Message.hasAnyError(Collections.<Message>emptyList()));
    }
}
