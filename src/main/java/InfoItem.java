/**
 * The text row that ScrollableList.addTextItem adds; the same row as TextItem.
 */
public class InfoItem extends TextItem {
}
