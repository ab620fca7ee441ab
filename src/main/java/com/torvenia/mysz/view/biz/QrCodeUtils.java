/*
 * Fetches image bytes from a content, http(s) or file location, decodes a downsampled bitmap, and
 * runs zxing's QR reader over two binarizations of it. getQrcode is the only entry. It starts a
 * new thread per call that runs load and then decode. A failure at any stage is printed and sends
 * nothing, so the handler receives either one message or none, delivered on the handler's own
 * thread.
 */
package com.torvenia.mysz.view.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code out of a picture (zxing).
 */
public class QrCodeUtils {

    /**
     * Message what sent to the handler with the decoded text as obj.
     */
    public static final int QRCODE_RESULT = 10101;

    /**
     * Bound on each side of the decoded bitmap. Larger pictures are halved until they fit, which
     * limits memory for the pixel array.
     */
    private static final int MAX_SIDE = 1600;

    /**
     * Loads the picture at imgUrl (http(s), file or content URI) on a worker thread and looks for
     * a QR code in it. When one is found its text is sent to handler as Message(what 10101,
     * obj text); otherwise nothing is sent.
     */
    public static void getQrcode(final Context context, final String imgUrl, final Handler handler) {
        // An empty URL or a missing handler returns at once, without starting a thread.
        if (TextUtils.isEmpty(imgUrl) || handler == null) return;
        new Thread() {
            @Override
            public void run() {
                try {
                    byte[] data = load(context, imgUrl);
                    // load returns null for a non-200 HTTP answer or a null stream.
                    if (data == null) return;
                    String text = decode(data);
                    if (text != null) {
                        handler.obtainMessage(QRCODE_RESULT, text).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private static byte[] load(Context context, String imgUrl) throws Exception {
        InputStream in;
        HttpURLConnection conn = null;
        if (imgUrl.startsWith("content:")) {
            in = context.getContentResolver().openInputStream(Uri.parse(imgUrl));
        } else if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
            conn = (HttpURLConnection) new URL(imgUrl).openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(10 * 1000);
            // Any status other than 200 drops the picture without reading a body.
            if (conn.getResponseCode() != 200) {
                conn.disconnect();
                return null;
            }
            in = conn.getInputStream();
        } else {
            in = new URL(imgUrl.startsWith("/") ? "file://" + imgUrl : imgUrl).openStream();
        }
        if (in == null) return null;
        try {
            // Reads the whole image into memory, because BitmapFactory below decodes the same
            // bytes twice.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            // Closes the stream and disconnects on every path, including a read failure.
            in.close();
            if (conn != null) conn.disconnect();
        }
    }

    private static String decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Doubles the sample until both divided sides are at most 1600. For 4000x3000, sample 2
        // gives 2000, which is too big, and sample 4 gives 1000x750. If the bytes are not an
        // image, the sizes are -1, the loop does not run, and the second decode returns null.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) return null;
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels now live in the int array, so the bitmap's memory is freed before decoding.
        bitmap.recycle();
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER trades speed for a more thorough search. CHARACTER_SET tells zxing how to
        // read byte-mode text.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // Both candidates share one luminance source. The hybrid binarizer is tried first and the
        // global histogram one as a fallback; the first text found wins.
        BinaryBitmap[] candidates = {
                new BinaryBitmap(new HybridBinarizer(source)),
                new BinaryBitmap(new GlobalHistogramBinarizer(source))};
        for (BinaryBitmap candidate : candidates) {
            try {
                Result result = new QRCodeReader().decode(candidate, hints);
                if (result != null && result.getText() != null) {
                    return result.getText();
                }
            } catch (ReaderException e) {
                // no code found with this binarizer
            }
        }
        return null;
    }
}
