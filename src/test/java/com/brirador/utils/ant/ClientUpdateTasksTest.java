/*
 * Runs two targets of util.xml through AntCall on two installations built in a temp folder. An old
 * one holds bin/ant/lib/optional.jar and a current one holds bin/ant/lib/ant.jar. A small jar
 * holding only conf/client.properties is unpacked over each. Both installations must end with that
 * file. Only the old one must lose bin/ant.
 */
package com.brirador.utils.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The shipped util.xml as ClientLiveUpdate runs it through AntCall on an installation: the old ant
 * 1.5.3 (bin/ant/lib/optional.jar) is removed, then the installation jar is unpacked over the
 * folder; an installation without the old ant keeps its bin/ant.
 */
class ClientUpdateTasksTest {

    /**
     * JUnit creates and deletes this folder for each test, so the jar, the installations and
     * util.xml never outlive it.
     */
    @TempDir
    Path dir;

    @Test
    void oldAntGoesAndTheInstallationJarIsUnpacked() throws Exception {
        // The installation jar has a single entry, conf/client.properties, containing "Root=x\n".
        // It has no bin entries, so unpacking cannot put bin/ant back.
        Path jar = dir.resolve("installation.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar.toFile()))) {
            out.putNextEntry(new JarEntry("conf/client.properties"));
            out.write("Root=x\n".getBytes());
            out.closeEntry();
        }
        // An empty optional.jar is enough to mark an installation as carrying the old ant.
        Path old = dir.resolve("old");
        Files.createDirectories(old.resolve("bin/ant/lib"));
        Files.writeString(old.resolve("bin/ant/lib/optional.jar"), "");
        Path current = dir.resolve("current");
        Files.createDirectories(current.resolve("bin/ant/lib"));
        Files.writeString(current.resolve("bin/ant/lib/ant.jar"), "");

        // runTask reads the build file from a path, so the resource is first copied out to a file.
        String xml = dir.resolve("util.xml").toString();
        AntCall.createTempResourceFile(xml, "com/brirador/utils/ant/util.xml");
        // Both installations get the same properties and the same two targets, in this order:
        // remove first, then unpack.
        for (Path install : new Path[] { old, current }) {
            Properties props = new Properties();
            props.put("src.file", jar.toString());
            props.put("dest.dir", install.toString());
            assertTrue(AntCall.runTask("remove-ant-1.5.3", props, xml));
            assertTrue(AntCall.runTask("unjar-file", props, xml));
            assertEquals("Root=x\n", Files.readString(install.resolve("conf/client.properties")));
        }
        // The whole bin/ant folder of the old installation is gone, not only optional.jar.
        assertFalse(Files.exists(old.resolve("bin/ant")));
        assertTrue(Files.exists(current.resolve("bin/ant/lib/ant.jar")));
    }
}
