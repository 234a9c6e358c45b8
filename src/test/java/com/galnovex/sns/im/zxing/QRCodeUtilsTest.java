/*
 * Draws a QR code for a group-join link with QRCodeUtils, writes it as a PNG into a temporary
 * folder and scans the file back, checking that the decoded text equals the input. Native graphics
 * mode is needed so the Bitmap holds real pixels that can be compressed and decoded.
 */
package com.galnovex.sns.im.zxing;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** A group's QR code: the image QRCodeUtils draws scans back to the link it was made from. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void encodedCodeScansBackToItsText() throws Exception {
        // The link contains a character outside ASCII, so the round trip also checks how such text
        // is encoded and decoded.
        String text = "https://qr.example/a?upesntype=joinImGroup&qrid=群42";
        Bitmap code = QRCodeUtils.encodeTextToQRCode(text, 400, null);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG keeps every pixel, so the scan reads the modules exactly as they were drawn.
        code.compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = folder.newFile("code.png");
        Files.write(file.toPath(), png.toByteArray());

        assertEquals(text, QRCodeUtils.scanningImage(file.getPath()).getText());
    }
}
