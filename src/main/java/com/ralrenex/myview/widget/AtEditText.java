/*
 * Treats text between a start and an end character, such as a mention, as one unit inside an
 * EditText. Once both characters are set, a TextWatcher reports a typed start character, reports
 * the names inside deleted ranges, and turns deleting a mention's end character into deleting the
 * whole mention. onSelectionChanged moves a cursor or selection edge that lands inside a mention
 * out to the mention's edge. addAtText inserts a mention at the cursor, reusing a start character
 * just typed, and can color it. Mentions are found by scanning for the two characters near the
 * cursor, not by stored spans.
 */
package com.ralrenex.myview.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtEditText extends EditText {


    /**
     * Backward scans from index i stop at i minus 19 once i is 20 or more; forward scans cover at
     * most 20 characters.
     */
    private static final int SEARCH_SPACE = 20;// 在20个字符以内查找匹配字符
    private boolean isEnableAt;
    private char mStartMatchChar;
    private char mEndMatchChar;
    /**
     * Because -1 marks no highlight, a color whose int value is -1 cannot be used for
     * highlighting.
     */
    private int mAtTextColor = -1;// 高亮颜色，默认-1：不高亮

    public AtEditText(Context context) {
        super(context);
    }

    public AtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMatchStartAndEndChar(char startMatchChar, char endMatchChar) {
        this.mStartMatchChar = startMatchChar;
        this.mEndMatchChar = endMatchChar;
        // Matching, and the watcher behind it, are turned on only when both characters are
        // non-zero.
        if (startMatchChar != 0 && endMatchChar != 0) {
            isEnableAt = true;
            addTextChangedListener(mWatcher);
        }
    }

    public interface AtInputListener {

        /**
         * 输入@
         */
        void onInputAt();

        /**
         * 删除@文字了,参数是被删除的@内容
         *
         * @param deletedIds
         */
        void onRemoveAt(String[] deletedIds);
    }

    private transient AtInputListener mAtInputListener;

    public void setAtInputListener(AtInputListener listener) {
        this.mAtInputListener = listener;
    }

    /**
     * 点击@用户之后，增加@用户之用
     *
     * @param name
     */
    public void addAtText(String name) {
        int selEnd = getSelectionEnd();
        // At position 0 there is no preceding character to reuse, so the full start, name and end
        // text is inserted.
        if (selEnd == 0) {
            String text = mStartMatchChar + name + mEndMatchChar;
            int[] position = insertText(text);
            if (mAtTextColor != -1) {
                setAtTextSpan(position[0], position[1]);
            }
        } else {
            // When the character before the cursor is the start character, e.g. one just typed and
            // reported by onInputAt, only name and end are inserted and the span is widened one
            // place left to cover it: with '@' at 4, cursor at 5 and end ' ', inserting "bob "
            // returns [5, 9] and colors 4 to 9.
            char atFlag = getText().charAt(selEnd - 1);
            String text;
            if (atFlag == mStartMatchChar) {
                text = name + mEndMatchChar;
            } else {
                text = mStartMatchChar + name + mEndMatchChar;
            }
            int[] position = insertText(text);
            if (mAtTextColor != -1) {
                if (atFlag == mStartMatchChar) {
                    setAtTextSpan(position[0] - 1, position[1]);
                } else {
                    setAtTextSpan(position[0], position[1]);
                }
            }
        }
    }

    /**
     * 设置@的字体颜色
     *
     * @param color
     */
    public void setAtTextColor(int color) {
        mAtTextColor = color;
    }

    private void setAtTextSpan(int start, int end) {
        if (mAtTextColor != -1) {
            Editable editable = getText();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mAtTextColor);
            editable.setSpan(colorSpan, start, end, 256);
        }
    }

    /**
     * 当前光标位置插入一段文字
     *
     * @param insertText
     */
    private int[] insertText(String insertText) {
        Editable editable = getText();
        int index = getSelectionStart();
        int[] position = new int[2];
        if (index >= editable.length()) {// 此时，editable.insert(index, insertText);异常
            append(insertText);
        } else {
            editable.insert(index, insertText);
        }
        // The returned pair is the inserted range [start, end), measured from the selection start
        // taken before insertion.
        position[0] = index;
        position[1] = index + insertText.length();
        return position;
    }

    /**
     * 避免@字符的数字选中
     * 1、最多往前查找20个字符查找mStartChar;
     * 2、最多往后查找20个字符查找mEndChar;
     * 3、选择的两端落在@内容中间时，扩展到完整的@内容。
     *
     * @param selStart
     * @param selEnd
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (isEnableAt) {
            Editable editable = getText();
            // A cursor inside a mention jumps past its end character, e.g. with '@' and ' ' in "hi
            // @bob x", cursor 5 yields [3, 7] and moves to 8; the resulting call back into this
            // method stops there because the backward scan from 8 meets the end character first.
            if (selStart == selEnd) {// 没有选择
                int p[] = isSelectedInMatchSpace(editable, selStart);
                if (p != null) {// 处于@内容中间，选定点移动到最后
                    setSelection(p[1] + 1);
                }
            } else {
                int startP[] = isSelectedInMatchSpace(editable, selStart);
                int ednP[] = isSelectedInMatchSpace(editable, selEnd);
                // For a range, each edge that falls inside a mention is pushed outward to take in
                // the whole mention; edges outside mentions stay where they are.
                if (startP != null && ednP != null) {//处于前半部分和后半部分，左右都补全数字
                    setSelection(startP[0], ednP[1] + 1);
                } else if (startP != null && ednP == null) {
                    setSelection(startP[0], selEnd);
                } else if (startP == null && ednP != null) {
                    setSelection(selStart, ednP[1] + 1);
                }
            }
        }
    }


    /**
     * 判断是否选中中间
     *
     * @param selIndex 光标位置
     * @return 返回中间字符范围，若没有查到返回空
     */
    private int[] isSelectedInMatchSpace(CharSequence editable, int selIndex) {
        int[] matchPosition = new int[2];//头位置尾位置
        // Index 0 has nothing before it and an index at or past the end has nothing after it, so
        // neither can be inside a mention.
        if (selIndex == 0 || selIndex >= editable.length()) {// 在开头或者在末尾：返回
            return null;
        }
        boolean ishead = false;
        // The nearest start character going back wins, but meeting an end character first means
        // the index sits after a finished mention.
        for (int i = selIndex - 1; i >= (selIndex < SEARCH_SPACE ? 0 : selIndex - SEARCH_SPACE + 1); i--) {
            char atFlag = editable.charAt(i);
            if (atFlag == mStartMatchChar) {
                matchPosition[0] = i;
                ishead = true;
                break;
            } else if (atFlag == mEndMatchChar) {
                return null;
            }
        }
        if (!ishead) {// 前面没有找到起始字符
            return null;
        }
        // 只有前半部分，则补全后半部分
        for (int i = selIndex; i < (selIndex + SEARCH_SPACE >= editable.length() ? editable.length() : selIndex + SEARCH_SPACE); i++) {
            char atFlag = editable.charAt(i);
            if (atFlag == mEndMatchChar) {
                matchPosition[1] = i;
                return matchPosition;
            } else if (atFlag == mStartMatchChar) {
                return null;
            }
        }
        return null;
    }

    /**
     * 向前查找起始匹配字符的位置，找不到返回-1
     */
    private int findStartMatchCIndex(CharSequence editable, int selEnd) {
        // 20次必须找到@，不然就跳过此次删除
        int i = 0;
        // Same 20-character backward window as isSelectedInMatchSpace. Returns -1 when no start
        // character is found before an end character.
        for (i = selEnd - 1; i >= (selEnd < SEARCH_SPACE ? 0 : selEnd - SEARCH_SPACE + 1); i--) {
            char flag = editable.charAt(i);
            if (flag == mStartMatchChar) {
                return i;
            } else if (flag == mEndMatchChar) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * 是否删除了一个结束匹配字符
     */
    private boolean isDeleteEndMatch = false;


    /**
     * beforeTextChanged sets isDeleteEndMatch before the edit is applied, and afterTextChanged
     * acts on it once the text has changed.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isEnableAt && count == 1) {
                // count==1 means one character was inserted. It is read at the insert position.
                if (s.charAt(start) == mStartMatchChar && mAtInputListener != null) {// 增加
                    mAtInputListener.onInputAt();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {// 删除
            if (isEnableAt) {
                // count is the number of characters about to be replaced, so this case is a single
                // end character being removed or overwritten.
                if (count == 1 && (s.charAt(start) == mEndMatchChar)) {// 删除mEndMatchChar一个字符
                    isDeleteEndMatch = true;
                } else if (count > 1) {// 删除多个字符，则解析全部选择的字符串@some ;

                    if (mAtInputListener != null) {
                        // Reads the deleted range from start/count.
                        int startIndex = start;
                        int endIndex = start + count;
                        CharSequence delText = s.subSequence(startIndex, endIndex);

                        // Each match, the start character followed by a run of characters outside
                        // the negated class and then the end character, adds its inner group; with
                        // '@' and ' ', deleting "@bob @amy " reports bob and amy.
                        Pattern pattern = Pattern.compile(mStartMatchChar + "([^(" + mStartMatchChar + "\\.*" + mEndMatchChar + ")]*)" + mEndMatchChar);
                        Matcher matcher = pattern.matcher(delText);

                        List<String> list = new ArrayList<>();
                        while (matcher.find()) {
                            list.add(matcher.group(1));//第1个()
                        }
                        if (list.size() > 0) {
                            mAtInputListener.onRemoveAt(list.toArray(new String[list.size()]));
                        }

                        isDeleteEndMatch = false;
                    }
                } else {//就是删除其他非mEndMatchChar一个字符
                    isDeleteEndMatch = false;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isDeleteEndMatch) {
                isDeleteEndMatch = false;
                // With '@' and ' ', deleting the space after "@bob" at the start leaves the cursor
                // at 4, so endIndex is 3 and startIndex 0; bob is reported and indices 0 to 3 are
                // removed.
                int endIndex = getSelectionEnd() - 1;
                int startIndex = findStartMatchCIndex(s, getSelectionEnd());
                // A result of -1 means no start character was found first within the window, and
                // only the end character has been removed.
                if (startIndex >= 0) {
                    if (mAtInputListener != null) {
                        mAtInputListener.onRemoveAt(new String[]{s.subSequence(startIndex + 1, endIndex + 1).toString()});
                    }
                    // For a non-empty name this delete re-enters the watcher as a multi-character
                    // removal; the removed text no longer holds the end character, so the pattern
                    // finds no match and the name is not reported twice.
                    s.delete(startIndex, endIndex + 1);
                }
            }

        }
    };
}
