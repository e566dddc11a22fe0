// Stand-in for me.yokeyword.indexablerv (IndexableRecyclerView 1.x, not served): an item listed under the letter of its index field.
package me.yokeyword.indexablerv;

/**
 * Only the getter is declared; the library's interface also declares setFieldIndexBy and
 * setFieldPinyinIndexBy.
 */
public interface IndexableEntity {
    /** The text whose first letter (pinyin for Chinese) files the item. */
    String getFieldIndexBy();
}
