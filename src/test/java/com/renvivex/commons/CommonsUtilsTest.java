package com.renvivex.commons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvivex.commons.utils.FileUtils;
import com.renvivex.commons.utils.MD5Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CommonsUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void md5OfPin() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Utils.toMd5("123456").toLowerCase());
    }

    @Test
    public void copyfileCopiesIntoNewFolder() throws Exception {
        File from = tmp.newFile("log.zip");
        Files.write(from.toPath(), "xlog".getBytes(StandardCharsets.UTF_8));
        File to = new File(tmp.getRoot(), "out/sub/log.zip");

        assertTrue(FileUtils.copyfile(from, to, true));
        assertArrayEquals(Files.readAllBytes(from.toPath()), Files.readAllBytes(to.toPath()));
    }

    @Test
    public void copyfileKeepsExistingTargetUnlessRewrite() throws Exception {
        File from = tmp.newFile("new.txt");
        Files.write(from.toPath(), "new".getBytes(StandardCharsets.UTF_8));
        File to = tmp.newFile("old.txt");
        Files.write(to.toPath(), "old".getBytes(StandardCharsets.UTF_8));

        assertFalse(FileUtils.copyfile(from, to, false));
        assertEquals("old", new String(Files.readAllBytes(to.toPath()), StandardCharsets.UTF_8));
        assertTrue(FileUtils.copyfile(from, to, true));
        assertEquals("new", new String(Files.readAllBytes(to.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void copyfileOfMissingSourceFails() {
        assertFalse(FileUtils.copyfile(new File(tmp.getRoot(), "missing"), new File(tmp.getRoot(), "x"), true));
    }

    @Test
    public void ensureFolderExistenceCreatesParents() {
        File dir = new File(tmp.getRoot(), "a/b/c");
        assertTrue(FileUtils.ensureFolderExistence(dir.getPath()));
        assertTrue(dir.isDirectory());
    }
}
