package com.dortefen.jiazheng.activity;

import static com.dortefen.jiazheng.activity.OrderTestSupport.await;
import static com.dortefen.jiazheng.activity.OrderTestSupport.book;
import static com.dortefen.jiazheng.activity.OrderTestSupport.finish;
import static com.dortefen.jiazheng.activity.OrderTestSupport.get;
import static com.dortefen.jiazheng.activity.OrderTestSupport.signIn;
import static com.dortefen.jiazheng.activity.OrderTestSupport.text;
import static com.dortefen.jiazheng.activity.OrderTestSupport.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * An order opened from the order list: its details; cancelling it asks the backend whether it may
 * be cancelled, then the user, and shows it cancelled; a done order is evaluated from its details
 * with stars, a tag of its type and text, where an evaluation without stars is refused with the
 * app's message. From the program's start, a daily cleaning left to the system gets a cleaner, whose
 * card its evaluation page shows and whom its evaluation names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderDetailActivityTest extends AppTestSupport {

    /** Opens the order list on all orders by the "my" page's link and taps its first row. */
    private static OrderDetailActivity openFirstOrder() throws Exception {
        // The list's first row starts the details, and building that intent with setup() creates
        // and resumes the screen, so its own fetch of the order begins.
        Intent detail = OrderTestSupport.openFirstOfOrderList();
        return Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
    }

    /**
     * Polls the state label until it reads exactly the given text. A timeout is rethrown with the
     * label's last text, so a screen stuck on 待支付 while 已取消 is expected fails as "shows 待支付"
     * rather than with await's bare message.
     */
    private static void awaitState(final OrderDetailActivity detail, final String state) throws Exception {
        final TextView shown = (TextView) detail.findViewById(R.id.order_detail_state);
        try {
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return state.equals(shown.getText().toString());
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("shows " + shown.getText());
        }
    }

    /**
     * Finds the button by its visible text anywhere in the dialog's window. The assertion carries
     * the label, so a missing button fails by name instead of as a NullPointerException on the
     * click.
     */
    private static void tap(Dialog dialog, String button) {
        TextView view = text(dialog.getWindow().getDecorView(), button);
        assertNotNull(button, view);
        view.performClick();
    }

    @Test
    public void anOrderIsCancelledFromItsDetailsAfterTheUserConfirms() throws Exception {
        String token = signIn("13800000201");
        String id = book(token, "type=1&hour=2&time=2026-12-20 10:00&address=朝阳区建国路1号");

        final OrderDetailActivity detail = openFirstOrder();
        awaitState(detail, "待支付");
        // The details show the order's id somewhere on the screen, which confirms that the first
        // row opened this order.
        assertNotNull(text(detail.getWindow().getDecorView(), id));

        detail.findViewById(R.id.canclebtn).performClick();
        // The dialog is awaited rather than read at once, because it only appears after the
        // screen's request to the backend answers.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing()
                        && text(dialog.getWindow().getDecorView(), "确认取消") != null;
            }
        });
        tap(ShadowDialog.getLatestDialog(), "确认取消");

        awaitState(detail, "已取消");
        assertTrue(toastSays("订单取消成功！"));
        // The cancellation must reach the backend as well: the stored order's state becomes 5, not
        // just the label.
        assertEquals(5, order(id).get("state").getAsInt());
    }

    @Test
    public void aDoneOrderIsEvaluatedWithStarsTagsAndText() throws Exception {
        String token = signIn("13800000202");
        String id = book(token, "type=1&hour=2&time=2026-12-20 10:00&address=朝阳区建国路1号");
        // The worker's finish report puts the order in 已完成, which makes the details show the
        // comment button.
        finish(id);

        OrderDetailActivity detail = openFirstOrder();
        awaitState(detail, "已完成");
        View comment = detail.findViewById(R.id.btn_gocomment);
        assertEquals(View.VISIBLE, comment.getVisibility());
        comment.performClick();
        // The click only records the intent, so the test builds the evaluation screen from it
        // itself.
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(EvaluateActivity.class.getName(), started.getComponent().getClassName());
        final EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, started).setup().get();
        // The screen builds its form once its own fetch of the order lands (a loading layer covers it till then).
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return evaluate.findViewById(R.id.sure_button).hasOnClickListeners();
            }
        });
        ((EditText) evaluate.findViewById(R.id.comment_text)).setText("阿姨很细心");

        evaluate.findViewById(R.id.sure_button).performClick();
        // Text alone is not enough: with no stars the app toasts its message and the backend
        // stores nothing for this order.
        assertTrue(toastSays("请选择评价星级"));
        assertFalse(Backend.dump("evaluations").contains(id));

        ((RatingBar) evaluate.findViewById(R.id.rate_bar)).setRating(5);
        // The tags are filled in after the rating changes, so the one needed is awaited before it
        // is tapped.
        final View tags = evaluate.findViewById(R.id.layout_tag);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(tags, "带齐工具") != null;
            }
        });
        TextView tag = find(tags, "带齐工具");
        // The colour is read before the click so the change after it can be compared.
        int unchecked = tag.getCurrentTextColor();
        tag.performClick();
        // a checked tag's text turns red
        assertNotEquals(unchecked, tag.getCurrentTextColor());
        evaluate.findViewById(R.id.sure_button).performClick();
        final String orderId = id;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Backend.dump("evaluations").contains(orderId);
            }
        });
        String evaluations = Backend.dump("evaluations");
        // The stored evaluation must hold the typed text and the signlist value the screen sent
        // for this one tag.
        assertTrue(evaluations, evaluations.contains("阿姨很细心") && evaluations.contains("\"signlist\":\"111\""));
    }

    @Test
    public void fromTheStartAnOrderLeftToTheSystemGetsAWorkerAndIsEvaluatedOnHerPage() throws Exception {
        ActivityController<FragmentTabPager> main = OrderTestSupport.startProgram();
        Intent booked = OrderTestSupport.bookDailyCleaning(main.get(), "13800000933");
        String id = ((OrderBean) booked.getSerializableExtra("order")).getOrderId();
        // the free cleaner near 望京SOHO that the form recommended
        long sid = order(id).get("sid").getAsLong();
        String name = order(id).get("workername").getAsString();
        assertNotEquals(0, sid);
        finish(id);

        OrderDetailActivity detail = openFirstOrder();
        awaitState(detail, "已完成");
        detail.findViewById(R.id.btn_gocomment).performClick();
        EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The evaluation page shows the assigned worker's name once its data has loaded.
        await(() -> shows(evaluate.getWindow().getDecorView(), name));
        ((RatingBar) evaluate.findViewById(R.id.rate_bar)).setRating(5);
        evaluate.findViewById(R.id.sure_button).performClick();
        await(() -> Backend.dump("evaluations").contains(id));
        // The stored evaluation names the same worker by sid.
        assertTrue(Backend.dump("evaluations"), Backend.dump("evaluations").contains("\"sid\":" + sid));
        close(main);
    }

    @Test
    public void anEvaluationIsAddedToFromTheDetailsButNotWithoutText() throws Exception {
        String token = signIn("13800000203");
        String id = book(token, "type=1&hour=2&time=2026-12-20 10:00&address=朝阳区建国路1号");
        // Because an evaluation already exists on the backend, the same comment button now opens
        // AdditionalEvaluateActivity instead of EvaluateActivity.
        finish(id);
        get("/service.example/api/guest/comment/create?order_id=" + id + "&score=5&content=很好", token);

        OrderDetailActivity detail = openFirstOrder();
        awaitState(detail, "已完成");
        detail.findViewById(R.id.btn_gocomment).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(AdditionalEvaluateActivity.class.getName(), started.getComponent().getClassName());
        final AdditionalEvaluateActivity append = Robolectric.buildActivity(AdditionalEvaluateActivity.class, started).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The button itself may not be there yet, so it is checked for null before its
                // listener is checked.
                return append.findViewById(R.id.sure_button) != null && append.findViewById(R.id.sure_button).hasOnClickListeners();
            }
        });

        append.findViewById(R.id.sure_button).performClick();
        // An addition with empty text is refused with a toast, and the screen stays open for
        // another try.
        assertTrue(toastSays("请输入评价内容"));

        ((EditText) append.findViewById(R.id.comment_text)).setText("一周后地板还很亮");
        append.findViewById(R.id.sure_button).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Backend.dump("evaluations").contains("一周后地板还很亮");
            }
        });
    }
}
