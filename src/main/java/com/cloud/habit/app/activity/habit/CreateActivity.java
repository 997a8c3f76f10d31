/*
 * Lets the user create a habit by entering a name, choosing a normal or challenge mode, choosing a
 * period from 30 to 90 days, and picking a category from a paged grid. The choices are kept as
 * view tags: the click listeners set the tags, and createHabit reads them back. createHabit checks
 * each choice and then sends one request through HabitApi2. The category pages are filled from
 * habitTypes, and retryLoad asks a HabitTypeLoader to load them. When the server reports success,
 * the screen finishes with RESULT_OK.
 */
package com.cloud.habit.app.activity.habit;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cloud.habit.R;
import com.cloud.habit.activity.LoadingActivity;
import com.cloud.habit.app.view.type.GridView;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.switchtab.SwitchTabBar;
import com.cloud.habit.widget.switchtab.SwitchTabView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.AppUtils;
import unnamed.CategoryItem;
import unnamed.FinishOnClickListener;
import unnamed.HabitApi2;
import unnamed.HabitType;
import unnamed.HabitTypeLoader;
import unnamed.ImageUtils;
import unnamed.Indexed;
import unnamed.ResultInfo;
import unnamed.StringUtils;
import unnamed.SwitchPager;
import unnamed.TypeLoadCallback;

public class CreateActivity extends LoadingActivity {
    @ViewInject
    public View imgback;
    @ViewInject
    public EditText tvname;
    @ViewInject
    public View btncreate;
    @ViewInject
    public ImageView imgmodehelp;
    @ViewInject
    public Button btnmodenormal;
    @ViewInject
    public Button btnmodechallenge;
    @ViewInject
    public ImageView imgperiod30;
    @ViewInject
    public ImageView imgperiod40;
    @ViewInject
    public ImageView imgperiod50;
    @ViewInject
    public ImageView imgperiod60;
    @ViewInject
    public ImageView imgperiod70;
    @ViewInject
    public ImageView imgperiod80;
    @ViewInject
    public ImageView imgperiod90;
    @ViewInject
    public SwitchTabBar uvtypebar;
    @ViewInject
    public SwitchTabView uvtypecontainer;

    /**
     * Category list indexed by tab page; onPageBound calls get(index) on it, so it must be
     * non-null and hold an entry for every bound page (three pages are created) before binding
     * happens.
     */
    public ArrayList<CategoryItem> habitTypes;
    /**
     * Replaced with new instances each time getPageViews runs, so references held elsewhere can go
     * stale.
     */
    public GridView firstGrid;
    public GridView secondGrid;
    public GridView thirdGrid;

    /**
     * Created lazily on the first retryLoad and reused for every later retry.
     */
    public HabitTypeLoader typeLoader;

    /**
     * Created lazily on the first valid submit and reused for later submits.
     */
    public HabitApi2 habitCreator;

    @Override
    public boolean shouldLoadOnResume() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (returns true), so it never reaches the default handler; it
        // shows the same exit confirmation as the back image, and closing is left to the listener
        // given to the dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ImageUtils.showConfirmDialog(this, getString(R.string.create_habit_exitconfirm), new FinishOnClickListener(this));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void retryLoad() {
        showLoadingView();
        if (typeLoader == null) {
            typeLoader = new HabitTypeLoader(this);
        }
        showLoadingView();
        // The callback receives this activity so that it can deliver the loaded types back to it.
        typeLoader.loadTypes(false, new TypeLoadCallback(this));
    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        // Defaults are chosen by simulating clicks, so this only works once bindListeners has
        // attached the listeners; without them no tags are set and createHabit would reject the
        // mode and period.
        if (btnmodenormal != null) {
            btnmodenormal.performClick();
        }
        // Selects 30 days by default; unlike the mode buttons, the period image is not
        // null-checked.
        imgperiod30.performClick();

        // Caps the name at 30 characters when the language is "en" and at 10 otherwise; the filter
        // limits what can be typed, not text set later.
        if ("en".equals(ImageUtils.getLanguage())) {
            // 英文
            tvname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30) {
            }});
        } else {
            // 其他语言
            tvname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10) {
            }});
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitConfirm(CreateActivity.this);
            }
        });

        btncreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存习惯的点击
                TCAgent.onEvent(CreateActivity.this, "创建习惯");
                // Counts the tap as an analytics event before validation, so attempts that fail
                // validation are counted as well.
                triggerCreate(CreateActivity.this);
            }
        });

        //普通模式
        if (btnmodenormal != null) {
            btnmodenormal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgmodehelp.setImageResource(R.drawable.habit_create_mode_normal_help);
                    // The selected mode is recorded only in the tags: the chosen button gets true
                    // and the other gets null, and createHabit checks only the challenge button's
                    // tag.
                    btnmodenormal.setTag(true);
                    btnmodechallenge.setTag(null);

                    btnmodenormal.setBackgroundResource(R.drawable.habit_create_mode_selected);
                    btnmodenormal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.habit_create_mode_normal_selected, 0, 0, 0);
                    btnmodenormal.setTextColor(getResources().getColor(R.color.create_mode_selected_fg));

                    btnmodechallenge.setBackgroundResource(R.drawable.habit_create_mode_unselect);
                    btnmodechallenge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.habit_create_mode_challenge_unselect, 0, 0, 0);
                    btnmodechallenge.setTextColor(getResources().getColor(R.color.create_mode_unselect_fg));
                }
            });
        }

        //挑战模式
        if (btnmodechallenge != null) {
            btnmodechallenge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgmodehelp.setImageResource(R.drawable.habit_create_mode_challege_help);
                    btnmodenormal.setTag(null);
                    btnmodechallenge.setTag(true);

                    btnmodenormal.setBackgroundResource(R.drawable.habit_create_mode_unselect);
                    btnmodenormal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.habit_create_mode_normal_unselect, 0, 0, 0);
                    btnmodenormal.setTextColor(getResources().getColor(R.color.create_mode_unselect_fg));

                    btnmodechallenge.setBackgroundResource(R.drawable.habit_create_mode_selected);
                    btnmodechallenge.setCompoundDrawablesWithIntrinsicBounds(R.drawable.habit_create_mode_challenge_selected, 0, 0, 0);
                    btnmodechallenge.setTextColor(getResources().getColor(R.color.create_mode_selected_fg));
                }
            });
        }

        //周期事件
        imgperiod30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each period image passes its own day count to updatePeriodViews, which clears
                // the other six.
                updatePeriodViews(CreateActivity.this, 30);
            }
        });

        imgperiod40.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePeriodViews(CreateActivity.this, 40);
            }
        });

        imgperiod50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePeriodViews(CreateActivity.this, 50);
            }
        });

        imgperiod60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePeriodViews(CreateActivity.this, 60);
            }
        });

        imgperiod70.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePeriodViews(CreateActivity.this, 70);
            }
        });

        imgperiod80.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePeriodViews(CreateActivity.this, 80);
            }
        });

        imgperiod90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePeriodViews(CreateActivity.this, 90);
            }
        });

        // Links the tab bar to the paged container so that tab changes switch pages.
        uvtypebar.setPagerProvider(new SwitchTabBar.PagerProvider() {
            @Override
            public SwitchPager getPager() {
                return uvtypecontainer;
            }
        });

        uvtypecontainer.setSwitchTabAction(new SwitchTabView.SwitchTabAction() {
            @Override
            public View[] getPageViews() {
                // Three pages, one grid per category slot; their category is assigned later in
                // onPageBound.
                firstGrid = new GridView(CreateActivity.this);
                secondGrid = new GridView(CreateActivity.this);
                thirdGrid = new GridView(CreateActivity.this);

                return new View[]{firstGrid, secondGrid, thirdGrid};
            }

            @Override
            public void onPageBound(int index, View pageView) {
                // Page index maps directly to the category list, so index 1 shows the category
                // whose id is habitTypes.get(1).id; the grid then reloads from its first page for
                // that id.
                GridView iv = (GridView) pageView;
                CategoryItem item = habitTypes.get(index);
                iv.setType(item.id);
                iv.reloadFirstPage();
            }

            @Override
            public Indexed getTabBar() {
                return uvtypebar;
            }

            @Override
            public int getDefaultIndex() {
                // The first tab is shown at start.
                return 0;
            }
        });
    }

    public static void showExitConfirm(CreateActivity act) {
        ImageUtils.showConfirmDialog(act, act.getString(R.string.create_habit_exitconfirm), new FinishOnClickListener(act));
    }

    /**
     * Gives exactly one image a true tag and all the others false, and swaps each image to its
     * selected or unselected drawable; for example, period 50 marks only imgperiod50. A value
     * outside 30, 40, …, 90 leaves every tag false, which createHabit reports as a missing period.
     */
    public static void updatePeriodViews(CreateActivity act, int period) {
        act.imgperiod30.setTag(period == 30);
        act.imgperiod30.setImageResource(period == 30 ? R.drawable.habit_create_period_30_selected : R.drawable.habit_create_period_30_unselect);
        act.imgperiod40.setTag(period == 40);
        act.imgperiod40.setImageResource(period == 40 ? R.drawable.habit_create_period_40_selected : R.drawable.habit_create_period_40_unselect);
        act.imgperiod50.setTag(period == 50);
        act.imgperiod50.setImageResource(period == 50 ? R.drawable.habit_create_period_50_selected : R.drawable.habit_create_period_50_unselect);
        act.imgperiod60.setTag(period == 60);
        act.imgperiod60.setImageResource(period == 60 ? R.drawable.habit_create_period_60_selected : R.drawable.habit_create_period_60_unselect);
        act.imgperiod70.setTag(period == 70);
        act.imgperiod70.setImageResource(period == 70 ? R.drawable.habit_create_period_70_selected : R.drawable.habit_create_period_70_unselect);
        act.imgperiod80.setTag(period == 80);
        act.imgperiod80.setImageResource(period == 80 ? R.drawable.habit_create_period_80_selected : R.drawable.habit_create_period_80_unselect);
        act.imgperiod90.setTag(period == 90);
        act.imgperiod90.setImageResource(period == 90 ? R.drawable.habit_create_period_90_selected : R.drawable.habit_create_period_90_unselect);
    }

    public static void triggerCreate(CreateActivity act) {
        act.createHabit();
    }

    public final void createHabit() {
        // Mode defaults to normal and becomes challenge only when the challenge button exists and
        // has a non-null tag.
        HabitType mode = HabitType.normal;
        if (btnmodechallenge != null) {
            mode = btnmodechallenge.getTag() != null ? HabitType.challenge : mode;
        }

        String name = tvname.getText().toString();
        // An empty name shows the name hint, moves focus to the field, and sends nothing.
        if (StringUtils.isEmpty(name)) {
            showMessageById(this,R.string.create_habit_name_hint);
            tvname.requestFocus();
            return;
        }

        //计算周期
        int period = 0;
        // The period is read back from the tags in order from 30 to 90, and the first true tag
        // wins. A tag that was never set (null) counts as unselected. Tags hold Booleans, so
        // toString gives "true" or "false" for parseBoolean.
        if (imgperiod30.getTag() != null && Boolean.parseBoolean(imgperiod30.getTag().toString())) {
            period = 30;
        } else if ((imgperiod40.getTag() != null && Boolean.parseBoolean(imgperiod40.getTag().toString()))) {
            period = 40;
        } else if ((imgperiod50.getTag() != null && Boolean.parseBoolean(imgperiod50.getTag().toString()))) {
            period = 50;
        } else if ((imgperiod60.getTag() != null && Boolean.parseBoolean(imgperiod60.getTag().toString()))) {
            period = 60;
        } else if ((imgperiod70.getTag() != null && Boolean.parseBoolean(imgperiod70.getTag().toString()))) {
            period = 70;
        } else if ((imgperiod80.getTag() != null && Boolean.parseBoolean(imgperiod80.getTag().toString()))) {
            period = 80;
        } else if ((imgperiod90.getTag() != null && Boolean.parseBoolean(imgperiod90.getTag().toString()))) {
            period = 90;
        }
        // If no period image is marked, period stays 0 and the request is refused.
        if (period <= 0) {
            showMessageById(this,R.string.create_habit_period);
            return;
        }

        // The category is the selected item of the grid on the visible page; it stays null if
        // there is no current page or nothing is selected there, and then the request is refused.
        CategoryItem type = null;
        View curPageView = uvtypecontainer.getCurrentView();
        if (curPageView != null) {
            GridView iv = (GridView) curPageView;
            type = iv.getSelectedItem();
        }
        if (type == null) {
            showMessageById(this,R.string.create_habit_type_hint);
            return;
        }

        if (habitCreator == null) {
            habitCreator = new HabitApi2(this);
        }

        // The keyboard is hidden and the loading view shown before the request; both callbacks
        // call showContentView first to undo the loading view.
        AppUtils.hideSoftInput(this);
        showLoadingView();
        //创建习惯的网络请求，等于创建一个习惯,第一个参数就是传入选择的id
        habitCreator.createHabitCrate(type.id, name, mode, period, new ApiCallback<Void>() {
            @Override
            public void onFailure(ApiResponse<Void> response) {
                showContentView();
                // A failure with code -2 shows no error message; any other failure code shows the
                // generic error.
                if (response.code == -2) {
                    return;
                }
                showMessageById(CreateActivity.this,R.string.create_habit_error);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                showContentView();
                ResultInfo<Void> result = response.result;
                // A transport success can still carry a server-side failure: only result.success
                // finishes the screen with RESULT_OK. Otherwise the server's message is shown, or
                // the generic error if that message is empty.
                if (result.success) {
                    CreateActivity.this.setResult(RESULT_OK);
                    CreateActivity.this.finish();
                    return;
                }
                String message = result.message;
                message = TextUtils.isEmpty(message) ? getString(R.string.create_habit_error) : message;
                showMessage(CreateActivity.this,message);
            }
        });
    }

    /**
     * Static wrapper that shows a string resource through the activity's showToast.
     */
    public static void showMessageById(CreateActivity act, int messageId) {
        act.showToast(messageId);
    }

    /**
     * Same as showMessageById but takes literal text, such as the server's message.
     */
    public static void showMessage(CreateActivity act, String message) {
        act.showToast(message);
    }
}
