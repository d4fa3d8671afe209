/*
 * Checks that the channel's packet header is 52 bytes, that toBytes and parse round-trip, and that
 * parse throws IllegalArgumentException on a header that is one byte short or whose first byte was
 * changed.
 */
package com.ralsario.platform.msgchannel.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The channel's 52-byte packet header: what is written reads back, and a short or foreign header
 * is refused.
 */
public class MsgHeaderTest {

    @Test
    public void aHeaderReadsBackAsWritten() {
        // The uid 1234567890123 does not fit in an int, so reading it back shows the field holds
        // the full long.
        MsgHeader header = new MsgHeader(7, 101, 1, 1234567890123L, 42, 99);
        byte[] bytes = header.toBytes();
        assertEquals(52, bytes.length);
        MsgHeader parsed = MsgHeader.parse(bytes);
        assertEquals(7, parsed.getCmd());
        assertEquals(1234567890123L, parsed.getUid());
        assertEquals(42, parsed.getSeq());
        assertEquals(99, parsed.getBodyLength());
    }

    @Test
    public void aShortOrForeignHeaderIsRefused() {
        try {
            // 51 bytes, one short of the header's length.
            MsgHeader.parse(new byte[51]);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        byte[] foreign = new MsgHeader(7, 101, 1, 1, 1, 0).toBytes();
        // Only the first byte is changed, so the refusal comes from parse checking that byte.
        foreign[0] = 0x7f;
        try {
            MsgHeader.parse(foreign);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
