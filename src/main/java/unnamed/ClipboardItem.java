package unnamed;

/** Clipboard text offered for cleaning in the memory boost list. */
public class ClipboardItem {
}
