/*
 * Writes a one-line target file and checks that toTargetList keeps only FIRM:TRADER entries.
 */
package com.brirador.zclasses;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Target lists read from a file of LISTNAME=FIRM:TRADER,... lines. */
class ZTargetListTest {

    @Test
    void targetWithoutColonIsSkippedAndTheListPrints(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("targets.txt");
        // MS has no colon, so DESK holds just GS:JOE; print is only run to see that it does not
        // throw.
        Files.writeString(file, "DESK=GS:JOE,MS\n");

        ZTargetList list = ZTargetList.toTargetList(file.toString());

        ZTarget[] targets = list.getTargets("DESK");
        assertEquals(1, targets.length);
        assertEquals("GS", targets[0].firm);
        assertEquals("JOE", targets[0].trader);
        list.print();
    }
}
