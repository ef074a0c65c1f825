package app.barcode;

import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.PDF417ResultMetadata;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads PDF417 barcodes through ZXing. The detector finds symbol point sets, each set is decoded
 * with PDF417ScanningDecoder, and each result is wrapped in a Result with its error correction
 * level and any extra PDF417 metadata. The public decode methods ask for a single symbol and
 * return the first result. No state is kept, so reset does nothing.
 */
public final class PdfBarcodeReader implements Reader {

  /**
   * Returns one Result for each point set the detector gives. An exception from detection or from
   * decoding any one set ends the whole call, so no partial results are returned.
   */
  private static Result[] decodeAll(BinaryBitmap image, Map<DecodeHintType,?> hints,
      boolean multiple) throws ChecksumException, FormatException, NotFoundException {
    List<Result> results = new ArrayList<>();
    PDF417DetectorResult detectorResult = Detector.detect(image, hints, multiple);
    for (ResultPoint[] points : detectorResult.getPoints()) {
      // Points 4 to 7 are passed as the four corners to the scanning decoder. The column width
      // bounds come from minWidth and maxWidth of the same set.
      DecoderResult decoderResult = PDF417ScanningDecoder.decode(detectorResult.getBits(), 
                                           points[4], 
                                           points[5], 
                                           points[6], 
                                           points[7], 
                                           minWidth(points), 
                                           maxWidth(points));
      Result result = new Result(
          decoderResult.getText(),
          decoderResult.getRawBytes(),
          points,
          BarcodeFormat.PDF_417);
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
      // Unchecked cast: the decoder's extra object must be a PDF417ResultMetadata or null. The
      // metadata key is set only when it is present.
      PDF417ResultMetadata pdfMetadata = (PDF417ResultMetadata) decoderResult.getOther();
      if (pdfMetadata != null) {
        result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdfMetadata);
      }
      results.add(result);
    }
    return results.toArray(new Result[results.size()]);
  }

  /**
   * Takes the largest horizontal distance from four point pairs. The 6–2 and 7–3 distances are
   * scaled by 17/18 in integer math, so 180 becomes 170. A missing point gives 0, so it never
   * raises the maximum.
   */
  private static int maxWidth(ResultPoint[] p) {
    return Math.max(
        Math.max(pixelDistance(p[0], p[4]), (pixelDistance(p[6], p[2]) * 17) / 18),
        Math.max(pixelDistance(p[1], p[5]), (pixelDistance(p[7], p[3]) * 17) / 18));
  }

  /**
   * Mirrors maxWidth with the smallest distance. Here a pair with a missing point gives
   * Integer.MAX_VALUE from distanceOrMax instead of 0.
   */
  private static int minWidth(ResultPoint[] p) {
    return Math.min(
        Math.min(distanceOrMax(p[0], p[4]), ( distanceOrMax(p[6], p[2]) * 17) / 18),
        Math.min(distanceOrMax(p[1], p[5]), (distanceOrMax(p[7], p[3]) * 17) / 18));
  }

  private static int pixelDistance(ResultPoint a, ResultPoint b) {
    if (a == null || b == null) {
      return 0;
    }
    // Only the x difference counts, cut to an int: x values 10.7 and 3.2 give 7.
    return (int) Math.abs(a.getX() - b.getX());
  }

  private static int distanceOrMax(ResultPoint a, ResultPoint b) {
    if (a == null || b == null) {
      return Integer.MAX_VALUE;
    }
    return (int) Math.abs(a.getX() - b.getX());
  }

  @Override
  public Result decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
    return decode(image, null);
  }

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws ChecksumException, FormatException, NotFoundException {
    // Passes multiple = false, so the detector looks for a single symbol.
    Result[] result = decodeAll(image, hints, false);
    // An empty array or a null first entry is reported as NotFoundException instead of returning
    // null.
    if (result == null || result.length == 0 || result[0] == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    return result[0];
  }

  @Override
  public void reset() {
    
  }
  
}
