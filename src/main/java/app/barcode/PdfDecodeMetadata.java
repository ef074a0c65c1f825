package app.barcode;

/**
 * A mutable holder for the segment and file fields of a PDF417 macro block. It is filled through
 * setters, and isLastSegment is the only getter. The constructor marks segment count, file size,
 * timestamp and checksum as unset with -1. Segment index starts at 0, and the string and array
 * fields start as null.
 */
public final class PdfDecodeMetadata {

  private int segmentIndex;
  private String fileId;
  private boolean lastSegment;
  private int segmentCount;
  private String sender;
  private String addressee;
  private String fileName;
  private long fileSize;
  private long timestamp;
  private int[] optionalData;
  private int checksum;

  public PdfDecodeMetadata() {
    segmentCount = -1;
    fileSize = -1;
    timestamp = -1;
    checksum = -1;
  }

  public boolean isLastSegment() {
    return lastSegment;
  }

  /**
   * The value is stored in the sender field. setRecipientKey likewise stores into addressee.
   */
  public void setSenderKey(String senderKey) {
    this.sender = senderKey;
  }

  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  public void setRecipientKey(String recipientKey) {
    this.addressee = recipientKey;
  }

  public void setFileId(String fileId) {
    this.fileId = fileId;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setLastSegment(boolean lastSegment) {
    this.lastSegment = lastSegment;
  }

  @Deprecated
  public void setOptionalData(int[] array) {
    // Keeps the array reference as given, so later changes by the caller show through.
    this.optionalData = array;
  }

  public void setChecksum(int checksum) {
    this.checksum = checksum;
  }

  public void setSegmentCount(int segmentCount) {
    this.segmentCount = segmentCount;
  }

  public void setSegmentIndex(int segmentIndex) {
    this.segmentIndex = segmentIndex;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

}
