/*
 * Shows a full-screen dream-lookup dialog for a TV remote with two pages. page1 browses a category
 * list, the questions for the selected category and an answer text; page2 offers a search box with
 * an on-screen keyboard, a grid of hot words and a result list with its own answer text. Every
 * database query runs on one single-thread executor and posts its reply to messageHandler. The
 * message code (1 questions, 2 answer, 3 hot words, 4 search results, 5 result answer) decides
 * which view is refilled. The back key steps from results to hot words, then from page2 to page1,
 * then finishes the activity.
 */
package com.solnevik.calendar.tv.dream;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.nineoldandroids.view.ViewHelper;
import com.solnevik.calendar.tv.R;
import com.solnevik.app.TVApplication;
import com.solnevik.calendar.tv.db.DreamDBManager;
import com.solnevik.calendar.tv.hl.widget.FocousRelativeLayout;
import com.solnevik.calendar.tv.keyboard.KeyBoardView;
import com.solnevik.calendar.tv.keyboard.KeyUtil;
import com.solnevik.calendar.tv.util.CacheManager;
import com.solnevik.calendar.tv.util.WebUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives keys for the whole dialog through onKey, which is registered on the dialog in
 * onActivityCreated. Views are looked up only at that point, so every view field is null until
 * initViews has run.
 */
public class DreamsDialog extends DialogFragment implements DialogInterface.OnKeyListener {

    private ListView categoryList;
    private ListView questionList;
    private EditText detailText;
    /**
     * Read from a string array resource. Its length sets the number of categories, and each index
     * is also used in categoryIcons, so it must not exceed the eleven icons there.
     */
    private String[] categoryNames;
    /**
     * One worker thread, so database queries run one at a time in the order they were submitted,
     * and their replies reach messageHandler in that order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private DreamDBManager dreamDbManager;
    private View searchButton;
    private View page1;
    private View page2;
    private View page2Hot;
    private View page2Result;
    private EditText searchEdit;
    /**
     * Index of the selected category. highlightCategory also reads it to dim the previously
     * highlighted row, before it is overwritten.
     */
    private int categoryPosition = 0;
    /**
     * Top pixel of the selected category row at selection time. It is passed back to
     * setSelectionFromTop when the list regains focus, so the row reappears at the same height.
     */
    private int categoryOffset = 0;
    /**
     * questionPosition and questionOffset play the same roles for the question list;
     * questionPosition is reset to 0 whenever a new category is selected.
     */
    private int questionPosition = 0;
    private int questionOffset = 0;
    /**
     * resultPosition and resultOffset do the same for the search result list.
     */
    private int resultPosition = 0;
    private int resultOffset = 0;
    private HotDreamGridView hotGrid;
    private ListView resultList;
    private EditText resultDetailText;

    private KeyBoardView keyBoard;
    private FocousRelativeLayout searchRoot;
    /**
     * Arrows beside the category, question and result lists, moved by setArrowPosition to the
     * middle of the selected row.
     */
    private View arrow1;
    private View arrow2;
    private View arrow3;
    private RelativeLayout resultLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_dreams,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Dialog key listeners see each key event before the focused view does, so onKey can take
        // search, back and centre keys first.
        getDialog().setOnKeyListener(this);
        // getView() is only non-null after onCreateView has returned, so views are looked up here
        // and not earlier.
        initViews();
        new KeyUtil(getContext(), searchEdit, keyBoard);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Replaces the default dialog, so the window is sized by FullDialog.
        return new FullDialog(getActivity());
    }

    private void initViews() {
        //数据库
        dreamDbManager = DreamDBManager.newInstance(getContext());
        categoryNames = getResources().getStringArray(R.array.dream_category);
        categoryList = (ListView) getView().findViewById(R.id.listView_category);
        questionList = (ListView) getView().findViewById(R.id.listView_sub);
        detailText = (EditText) getView().findViewById(R.id.textView_detail);

        //搜索
        searchButton = getView().findViewById(R.id.search);
        page1 = getView().findViewById(R.id.page1);
        page2 = getView().findViewById(R.id.page2);
        page2Hot = getView().findViewById(R.id.page2_hot);
        page2Result = getView().findViewById(R.id.page2_result);
        arrow1 = getView().findViewById(R.id.arrow1);
        arrow2 = getView().findViewById(R.id.arrow2);
        arrow3 = getView().findViewById(R.id.arrow3);

        searchRoot = (FocousRelativeLayout) getView().findViewById(R.id.search_root);
        resultLayout = (RelativeLayout) getView().findViewById(R.id.layout_);
        searchEdit = (EditText) getView().findViewById(R.id.search_edittext);
        hotGrid = (HotDreamGridView) getView().findViewById(R.id.hot_gridview);
        resultList = (ListView) getView().findViewById(R.id.listView_p2);
        resultDetailText = (EditText) getView().findViewById(R.id.textView_detail_p2);
        //键盘
        keyBoard = (KeyBoardView) getView().findViewById(R.id.keybord);

        // The init calls below read the view fields set above, so they must come after the
        // lookups.
        initCategoryList();
        initQuestionList();

        initHotGridView();
        initSearchBox();
        // Fills the page1 answer text before any question is selected, through reply code 2.
        loadDefaultAnswer();
        bindSearchListeners();
        bindHotGridListener();

        initResultList();
        // After 500 ms, focus is moved off the search button onto the category list, so browsing
        // starts on page1.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchButton.clearFocus();
                categoryList.requestFocus();
            }
        },500);
    }

    /**
     * Scales a focused view up by 5 percent and back to normal size on blur, then tells searchRoot
     * that focus changed.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
            if (hasFocus) {
                ViewHelper.setScaleX(v, 1.05f);
                ViewHelper.setScaleY(v, 1.05f);
            } else {
                ViewHelper.setScaleX(v, 1);
                ViewHelper.setScaleY(v, 1);
            }
            searchRoot.onFocusChange();
        }
    };

    /**
     * Switches from page1 to page2 and hides searchRoot. onKey's back handling checks whether
     * searchRoot is visible to know that page2 is showing.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == searchButton) {
                page1.setVisibility(View.INVISIBLE);
                page2.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                searchRoot.setVisibility(View.INVISIBLE);
            }
        }
    };

    private void bindSearchListeners() {
        searchButton.setOnClickListener(searchClickListener);
        searchButton.setOnFocusChangeListener(focusChangeListener);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                // The search key acts as a click on the search button, so it opens page2 from
                // anywhere in the dialog.
                searchButton.performClick();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back first leaves the result view for the hot-word grid and points right-focus
                // from the edit box and keyboard back at the grid. Clearing the text also fires
                // onTextChanged with an empty keyword, which shows the hot grid again.
                if (page2Result.getVisibility() == View.VISIBLE) {
                    page2Result.setVisibility(View.INVISIBLE);
                    page2Hot.setVisibility(View.VISIBLE);
                    searchEdit.setNextFocusRightId(R.id.hot_gridview);
                    keyBoard.setNextFocusRightId(R.id.hot_gridview);
                    searchEdit.setText("");
               return true;
                }else if(searchRoot.getVisibility()!=View.VISIBLE){
                    page1.setVisibility(View.VISIBLE);
                    page2.setVisibility(View.INVISIBLE);
                    searchRoot.setVisibility(View.VISIBLE);
                    categoryList.requestFocus();
                    return true;
                }else{
                    // Last level finishes the hosting activity. There is no return here, so the
                    // event falls through and onKey returns false.
                    getActivity().finish();
                }
            }
            // Enter or centre on the focused category list moves focus to the question list
            // instead of clicking a row.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                if (categoryList.isFocused()) {
                    categoryList.clearFocus();
                    questionList.requestFocus();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A hot word click is sent as code 4 with a one-element array, so the result list shows that
     * single word. Selecting it loads its answer through code 5, like any search result.
     */
    private void bindHotGridListener() {
        hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String hotWord = (String) hotGrid.getAdapter().getItem(position);
                messageHandler.sendMessage(messageHandler.obtainMessage(4, new String[]{hotWord}));
            }
        });
    }

    /**
     * Loads the hot words, then makes the right key on the last grid item wrap to the first row.
     */
    private void initHotGridView() {
        initHotDreams();
        hotGrid.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // Only the last item is handled. With 19 items and 4 columns the last
                        // index is 18; 18 - (18/4)*4 = 2, plus 1 is 3, and 3 mod 4 is 3. Selection
                        // therefore jumps to index 3 in the first row, one column right of the
                        // last item.
                        if (hotGrid.getSelectedItemPosition() == (hotGrid.getAdapter().getCount() - 1)) {
                            int newPosition = ((hotGrid.getSelectedItemPosition()) - (hotGrid.getSelectedItemPosition() / hotGrid.getNumColumns()) * hotGrid.getNumColumns() + 1) % hotGrid.getNumColumns();
                            // A result of 0 means the last item sat in the final column. The key
                            // is still consumed, so the selection stays where it is.
                            if (newPosition > 0) {
                                hotGrid.setSelection(newPosition);
                            }
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Dims the previously highlighted row using the stored categoryPosition, so this must run
     * before categoryPosition takes the new index. It then gives the new row full alpha, the
     * item_dream_red_color text and its full-colour icon.
     */
    private void highlightCategory(View view, int position) {
        // A null view changes nothing and leaves selectedCategoryView on the old row.
        if (view != null) {
            if (selectedCategoryView != null) {
                unhighlightCategory(selectedCategoryView, categoryPosition);//将以前的置暗
            }
            selectedCategoryView = view;
            TextView textView = (TextView) view.findViewById(R.id.textview);
            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            textView.setAlpha(1);
            textView.setTextColor(getActivity().getResources().getColor(R.color.item_dream_red_color));
            imageView.setBackgroundDrawable(getActivity().getResources().getDrawable(categoryIcons[position]));
        }
    }


    /**
     * Restores the unselected look: 40 percent text alpha, normal text colour and the grayscale
     * icon from toGray.
     */
    private void unhighlightCategory(View view, int position) {
        TextView textView = (TextView) view.findViewById(R.id.textview);
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        textView.setAlpha(0.4f);//设置透明度
        textView.setTextColor(getActivity().getResources().getColor(R.color.item_dream_normal_color));
        imageView.setBackgroundDrawable(toGray(categoryIcons[position]));
    }

    /**
     * Row currently drawn as highlighted, kept so that the next selection can dim it.
     */
    private View selectedCategoryView = null;

    private void initCategoryList() {
        categoryList.setAdapter(new CategoryAdapter(categoryNames));
        categoryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                highlightCategory(view, position);
                categoryPosition = position;
                questionPosition = 0;//回到顶部
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The category position maps to the query id (position + 1) % 11 as a
                        // string. Position 0 gives "1", position 9 gives "10" and position 10
                        // wraps to "0". The question array comes back as code 1, which replaces
                        // the question list's adapter.
                        String[] result = dreamDbManager.getQuestionsByID(((position + 1) % 11) + "");
                        messageHandler.sendMessage(messageHandler.obtainMessage(1, result));
                    }
                });

                /**
                 * 实现边界滚动
                 */
                int child0Position = categoryList.getFirstVisiblePosition();
                // Index among the visible children. getChildAt returns null when the row is off
                // screen, and the offset then falls back to 0.
                int currentPosition = categoryPosition - child0Position;
                View currentView = categoryList.getChildAt(currentPosition);
                categoryOffset = currentView != null ? currentView.getTop() : 0;
                if (view != null) {
                    setArrowPosition(arrow1, categoryOffset, view.getHeight());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        categoryList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Posted at the front of the queue so the saved position and offset are
                    // restored before other pending messages. setSelectionFromTop(position,
                    // offset) places that row offset pixels below the top of the list.
                    messageHandler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            if (categoryList != null) {
                                categoryList.setSelectionFromTop(categoryPosition, categoryOffset);
                            }
                        }
                    });
                }
            }
        });

        categoryList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    int down = categoryList.getSelectedItemPosition() + 1 % categoryList.getAdapter().getCount();
                    int up = categoryList.getSelectedItemPosition() - 1 % categoryList.getAdapter().getCount();
                    // Handles up and down at the edge of the visible rows itself. When the next
                    // row lies past the last visible one, or before the first, it is selected at
                    // the saved categoryOffset, so the selected row keeps its height on screen
                    // while the list scrolls.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

                        if (down > categoryList.getLastVisiblePosition()) {
                            categoryList.setSelectionFromTop(down, categoryOffset);
                            return true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        if (up < categoryList.getFirstVisiblePosition()) {
                            categoryList.setSelectionFromTop(up, categoryOffset);
                            return true;
                        }
                    }
                }
                return false;
            }
        });

    }

    /**
     * Centres the arrow on a row: topMargin = top + (height - arrowHeight) / 2. A row at top 120
     * with height 60 and a 20-pixel arrow gives a margin of 140; integer division drops any odd
     * pixel.
     */
    private void setArrowPosition(View arrow, int top, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        layoutParams.topMargin = top + (height - arrow.getHeight()) / 2;
        arrow.setLayoutParams(layoutParams);
    }

    /**
     * Question row last highlighted, handed back to highlightQuestion as previousView on the next
     * selection.
     */
    private View selectedQuestionView = null;

    /**
     * Shared by the question and result lists, and it resets the previous row first. The new row
     * gets the strong style (item_dream_red_color background, white text) only when there was a
     * previous row and the list holds focus; otherwise it gets the softer item_dream_focused_color
     * style. The first selection therefore always gets the soft style, and the focus listener
     * repaints the row when the list gains focus.
     */
    private void highlightQuestion(View view, int position, View previousView, int previousPosition) {
        if (view != null) {
            if (previousView != null) {
                resetItemStyle(previousView, previousPosition);
            }
            TextView textView = (TextView) view.findViewById(R.id.textview);
            if (previousView != null && ((ListView) view.getParent()).hasFocus()) {
                view.setBackgroundColor(getResources().getColor(R.color.item_dream_red_color));
                textView.setTextColor(Color.WHITE);
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.item_dream_focused_color));
                textView.setTextColor(getResources().getColor(R.color.item_dream_normal_color));
            }
        }
    }

    /**
     * Clears a row back to a transparent background and the normal text colour; the position
     * argument is not read.
     */
    private void resetItemStyle(View itemView, int position) {
        TextView textView = (TextView) itemView.findViewById(R.id.textview);
        textView.setTextColor(getResources().getColor(R.color.item_dream_normal_color));
        itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void initQuestionList() {
        questionList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Called with the old selectedQuestionView and questionPosition before they are
                // replaced by this row.
                highlightQuestion(view, position, selectedQuestionView, questionPosition);
                selectedQuestionView = view;
                questionPosition = position;

                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The question text itself is the lookup key for its answer, and the reply
                        // comes back as code 2 to the page1 answer text.
                        String result = dreamDbManager.getAnswerByQuestion(questionList.getAdapter().getItem(position).toString());
                        messageHandler.sendMessage(messageHandler.obtainMessage(2, result));
                    }
                });
                /**
                 * 实现边界滚动
                 */
                int child0Position = questionList.getFirstVisiblePosition();
                int currentPosition = questionPosition - child0Position;
                View currentView = questionList.getChildAt(currentPosition);
                questionOffset = currentView != null ? currentView.getTop() : 0;
                //设置箭头指向偏移量
                if (view != null) {
                    setArrowPosition(arrow2, questionOffset, view.getHeight());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        questionList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {//获得焦点
                    // On gaining focus the list restores its saved scroll and repaints the
                    // selected row in the strong style. It also reloads that row's answer, because
                    // the answer text may still hold the default answer or an earlier one.
                    messageHandler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            if (questionList != null && (questionList.getSelectedView() != null)) {
                                questionList.setSelectionFromTop(questionPosition, questionOffset);
                                questionList.getSelectedView().setBackgroundColor(getResources().getColor(R.color.item_dream_red_color));
                                ((TextView) (questionList.getSelectedView().findViewById(R.id.textview))).setTextColor(Color.WHITE);
                            }
                        }
                    });
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            String result = dreamDbManager.getAnswerByQuestion(questionList.getAdapter().getItem(questionPosition).toString());
                            messageHandler.sendMessage(messageHandler.obtainMessage(2, result));
                        }
                    });
                } else {
                    // On losing focus the selected row drops to the soft style, so it still marks
                    // the last choice.
                    questionList.getSelectedView().setBackgroundColor(getResources().getColor(R.color.item_dream_focused_color));
                    ((TextView) (questionList.getSelectedView().findViewById(R.id.textview))).setTextColor(getResources().getColor(R.color.item_dream_normal_color));
                }

            }
        });
    }

    /**
     * Result row last highlighted, the search-page counterpart of selectedQuestionView.
     */
    private View selectedResultView = null;

    private void initResultList() {
        resultList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Same flow as the question list, but replies use code 5 so they fill
                // resultDetailText on page2.
                highlightQuestion(view, position, selectedResultView, resultPosition);
                selectedResultView = view;
                resultPosition =position;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        String result = dreamDbManager.getAnswerByQuestion(resultList.getAdapter().getItem(position).toString());
                        messageHandler.sendMessage(messageHandler.obtainMessage(5, result));
                    }
                });
                /**
                 * 实现边界滚动
                 */
                int child0Position = resultList.getFirstVisiblePosition();
                int currentPosition = resultPosition - child0Position;
                View currentView = resultList.getChildAt(currentPosition);
                resultOffset = currentView != null ? currentView.getTop() : 0;
                //设置箭头指向偏移量
                if (view != null) {
                    setArrowPosition(arrow3, resultOffset, view.getHeight());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        resultList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {//获得焦点
                    messageHandler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            if (resultList != null && (resultList.getSelectedView() != null)) {
                                resultList.setSelectionFromTop(resultPosition, resultOffset);
                                resultList.getSelectedView().setBackgroundColor(getResources().getColor(R.color.item_dream_red_color));

                                ((TextView) (resultList.getSelectedView().findViewById(R.id.textview))).setTextColor(Color.WHITE);
                            }
                        }
                    });
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            String result = dreamDbManager.getAnswerByQuestion(resultList.getAdapter().getItem(resultPosition).toString());
                            messageHandler.sendMessage(messageHandler.obtainMessage(5, result));

                        }
                    });
                } else {
                    //取消选中的item
                    resultList.getSelectedView().setBackgroundColor(getResources().getColor(R.color.item_dream_focused_color));
                    ((TextView) (resultList.getSelectedView().findViewById(R.id.textview))).setTextColor(getResources().getColor(R.color.item_dream_normal_color));

                }

            }
        });
    }

    /**
     * Shows the answer stored under id 0 as the first page1 text. It runs on the executor like
     * every other query.
     */
    private void loadDefaultAnswer() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = dreamDbManager.getAnswerByID(0);
                messageHandler.sendMessage(messageHandler.obtainMessage(2, result));
            }
        });
    }

    private void initSearchBox() {
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard on every focus change of the edit box, posted so it runs
                // after the focus change has been handled.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    }
                });
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, final int count) {
                // Each change, even a single character, starts a new search. The single executor
                // runs these in order, so the last reply to arrive belongs to the latest text.
                final String keyword = s.toString();
                // Whitespace-only text counts as empty. No query runs, and page2 goes back to the
                // hot grid with right-focus from the edit box and keyboard pointing at it.
                if (keyword.trim().length() == 0) {
                    page2Result.setVisibility(View.INVISIBLE);
                    page2Hot.setVisibility(View.VISIBLE);
                    searchEdit.setNextFocusRightId(R.id.hot_gridview);
                    keyBoard.setNextFocusRightId(R.id.hot_gridview);
                } else {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            String[] result = dreamDbManager.getSearchArrayString(keyword);
                            messageHandler.sendMessage(messageHandler.obtainMessage(4, result));
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Drops pending replies and delayed runnables so late database results do not touch views
        // after the dialog is gone. Replies sent after this are dropped by messageHandler itself.
        if (messageHandler != null)
            messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Cached child views of a row, stored as the row's tag so recycled rows skip findViewById.
     * Question rows leave icon null.
     */
    public final class ViewHolder {
        public TextView text;
        public ImageView icon;
    }

    /**
     * Shows an array of strings, one row per entry. getItem returns the string that the selection
     * listeners use as the answer lookup key.
     */
    private class QuestionAdapter extends BaseAdapter {

        private String[] questions;
        private boolean focused = false;

        public void setFocused(boolean focused) {
            this.focused = focused;
        }

        public QuestionAdapter(String[] questions) {
            this.questions = questions;
        }

        /**
         * Swaps the array and returns this for chaining. The list is not told to refresh here.
         */
        public QuestionAdapter setData(String[] questions) {
            this.questions = questions;
            return this;
        }

        @Override
        public int getCount() {
            return questions.length;
        }

        @Override
        public Object getItem(int position) {
            return questions[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent, so the layout parameters on the row layout's root are
                // not applied.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_dreams_question, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(questions[position]);
            return convertView;
        }
    }

    /**
     * Draws every row with its grayscale icon; highlightCategory later swaps the selected row to
     * the colour icon. Positions index categoryIcons directly, so more than eleven names would go
     * out of bounds.
     */
    private class CategoryAdapter extends BaseAdapter {

        private String[] categories;
        private boolean focused = false;

        public void setFocused(boolean focused) {
            this.focused = focused;
        }

        public CategoryAdapter(String[] categories){
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return categories.length;
        }

        @Override
        public Object getItem(int position) {
            return categories[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_dreams_category, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.textview);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(categories[position]);

            // Recycled rows are reset to gray here, so a reused view does not keep a colour icon
            // from an earlier highlight.
            holder.icon.setBackgroundDrawable(toGray(categoryIcons[position]));

            return convertView;
        }

    }

    /**
     * Icon for each category position, in the same order as the dream_category names.
     */
    private static final int[] categoryIcons = {
            R.drawable.tv_zgjm_img01,
            R.drawable.tv_zgjm_img02,
            R.drawable.tv_zgjm_img03,
            R.drawable.tv_zgjm_img04,
            R.drawable.tv_zgjm_img05,
            R.drawable.tv_zgjm_img06,
            R.drawable.tv_zgjm_img07,
            R.drawable.tv_zgjm_img08,
            R.drawable.tv_zgjm_img09,
            R.drawable.tv_zgjm_img10,
            R.drawable.tv_zgjm_img11

    };
    private static final String[] unusedNames = null;


    /**
     * Created without a looper argument, so it is bound to the looper of the thread that
     * constructs the fragment and runs handleMessage there. The executor runnables hand their
     * results to it through sendMessage instead of touching views themselves.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the dialog has left its activity is dropped, since its
            // views are gone.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                // Code 1: the question array for the selected category replaces the question
                // list's adapter.
                case 1:
                    String[] questions = (String[]) msg.obj;
                    questionList.setAdapter(new QuestionAdapter(questions));
                    break;
                // Code 2: the answer text for page1.
                case 2:
                    String detail = (String) msg.obj;
                    detailText.setText(detail);
                    break;
                // Code 3: the hot words fill the grid, one item_hot_gridview cell each.
                case 3:
                    String[] hotDreams = (String[]) msg.obj;
                    ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(getActivity(),R.layout.item_hot_gridview,R.id.textview,hotDreams);
                    hotGrid.setAdapter(arrayAdapter);
                    break;
                case 4:
                    //搜索
                    if (page2Result.getVisibility() == View.INVISIBLE) {
                        page2Result.setVisibility(View.VISIBLE);
                        page2Hot.setVisibility(View.INVISIBLE);
                        resultLayout.setVisibility(View.VISIBLE);
                        searchEdit.setNextFocusRightId(R.id.listView_p2);
                        keyBoard.setNextFocusRightId(R.id.listView_p2);
                    }
                    String[] result = (String[]) msg.obj;
                    // An empty array shows the no-result text in place of an answer and hides the
                    // list area. A non-empty array shows the list area again, replaces the list
                    // adapter and leaves the detail text to case 5.
                    if(result.length==0){
                        resultDetailText.setText("无结果，请重新输入");
                        resultLayout.setVisibility(View.GONE);
                    }else {
                        resultLayout.setVisibility(View.VISIBLE);
                        resultList.setAdapter(new QuestionAdapter(result));
                        break;
                    }

                    break;

                // Code 5: the answer for the selected search result.
                case 5:
                    //设置resultList的详细信息
                    String result_detail = (String) msg.obj;
                    resultDetailText.setText(result_detail);
                    break;
            }
        }
    };

    //设置图片变灰
    public Drawable toGray(int id) {
        Drawable drawable = getActivity().getResources().getDrawable(id);
        Drawable d = drawable.mutate();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        d.setColorFilter(new ColorMatrixColorFilter(cm));
        return d;
    }

    /**
     * Centres the window at 90 percent of TVApplication.screenWidth and 99 percent of
     * screenHeight. For a width of 1920 and height of 1080 that is 1728 by 1069 pixels, since the
     * cast truncates.
     */
    static class FullDialog extends Dialog {
        public FullDialog(Context context) {
            super(context, R.style.dreanm_dialog);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setLayout((int) (TVApplication.screenWidth * 0.9), (int) (TVApplication.screenHeight * 0.99));
        }
    }

    /**
     * Goes to the network only when WebUtils reports it is available, and otherwise uses the
     * fallback array at once. Both routes end in initHotDreamsDefault.
     */
    public void initHotDreams() {
        if(WebUtils.isNetOK()){
        loadHotDreamsFromNetwork();
        }else{
            initHotDreamsDefault(null);
        }
    }

    /**
     * Takes the "msg" array from a network reply, or the fixed fallback array when the reply or
     * that field is missing. It then hands the array to getAllHotDreamByArgs on the executor, and
     * the resulting words come back as code 3.
     */
    public void initHotDreamsDefault(JSONObject result) {
        JSONArray msg = result != null ? result.optJSONArray("msg") : null;
        if (msg == null) {
            try {
                msg = new JSONArray("[1,11,6,233,296,5,9,19,75,63,105,208,710,101,202,170,107,106,58]");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Copied to a final local so the runnable can capture it.
        final JSONArray idJsonArray=msg;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String[] allHotDreamByArgs=dreamDbManager.getAllHotDreamByArgs(idJsonArray);
                messageHandler.sendMessage(messageHandler.obtainMessage(3, allHotDreamByArgs));
            }
        });


    }
    /**
     * Fetches the hot words with Bolts: the request runs on the background executor, and
     * continueWith runs on the UI thread whether or not the call succeeded. A reply is kept, and
     * passed to CacheManager.putString with "hot_dream", only when its status is 0. Any other
     * reply becomes null, which sends initHotDreamsDefault to the fallback array.
     */
    private void loadHotDreamsFromNetwork(){
        Task.call(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                JSONObject json = WebUtils.getJSONObject("https://dream.example/api/getdreamhotword.ashx", null, null);
                if(json!=null&&json.optInt("status")==0){
                    CacheManager.putString("hot_dream", json.toString(), System.currentTimeMillis(),"0");
                }else{
                    json=null;
                }
                return json;
            }
        },Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<JSONObject, Void>() {
            @Override
            public Void then(Task<JSONObject> task) throws Exception {
                initHotDreamsDefault(task.getResult());
                return null;
            }
        },Task.UI_THREAD_EXECUTOR);
    }
    private  void checkHotDreamPayload(JSONObject result){
        JSONArray msg = result != null ? result.optJSONArray("msg") : null;
        if (msg == null) {
            try {
                msg = new JSONArray("[1,11,6,233,296,5,9,19,75,63,105,208,710,101,202,170,107,106,58]");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
