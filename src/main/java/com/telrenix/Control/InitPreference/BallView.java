/*
 * Shows each category from Variable.categoryChildrenList as a labelled ball in a JBox2D world with
 * no gravity, where balls can be dragged and tapped to toggle their selection. init runs once
 * after the view is measured: it builds four static walls along the edges, spawns one dynamic
 * circle per category in a 5×5 grid of cells and starts the base class's refresh loop. The local
 * chooseCategorySparseArray holds the selected category ids. drawBall reads it to choose size and
 * colour, onTouchEvent toggles it, and updateBall and updateUserChooseCategory copy ids between it
 * and Variable.userChooseCategorySparseArray. Bodies use view pixels directly as world
 * coordinates.
 */
package com.telrenix.Control.InitPreference;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.telrenix.Model.Category;
import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixSparseArray;
import com.telrenix.Tool.Response.Data.Analysis.CategoryData;

import org.jbox2d.callbacks.QueryCallback;
import org.jbox2d.collision.AABB;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.joints.MouseJoint;
import org.jbox2d.dynamics.joints.MouseJointDef;

public class BallView extends JBox2DView {

    /**
     * Set by the first init call. Until then addTagBall ignores requests, so balls are created
     * only once the layout sizes are known.
     */
    private boolean init;

    private int viewWidth;
    private int viewHeight;

    private int rectangleWidth;
    private int rectangleHeight;

    /**
     * The view is split into sectionNumber × sectionNumber cells with one ball per cell. Index 25
     * and later reuse the cells from the top left again.
     */
    private final int sectionNumber = 5;

    private int viewMinSize;

    /**
     * Space left in a cell after a normal-size ball, used as the range for the random placement
     * offset. With a 1000×1500 view the cells are 200×300 and the diameter is 190, so these are 10
     * and 110. The value is negative when a cell is smaller than a ball.
     */
    private int widthDeviation;
    private int heightDeviation;

    /**
     * normalRadius is used for unselected balls and secondRadius for selected ones, as 9.5% and
     * 13% of the shorter view side.
     */
    private float normalRadius;
    private float secondRadius;

    private int touchSlop;
    /**
     * Touch point of the last ACTION_DOWN, compared with the ACTION_UP point to tell a tap from a
     * drag.
     */
    private Vec2 downPosition;

    /**
     * Body grabbed by the current drag. A tap reads its user data.
     */
    private Body currentBody;

    private final AABB queryAABB = new AABB();

    private final TestQueryCallback callback = new TestQueryCallback();

    /**
     * Thickness of the edge walls in pixels.
     */
    private static final int wallHeight = 10;

    /**
     * Category ids selected in this view. Only the keys matter, and every value put here is 0.
     */
    private TelreNixSparseArray<Integer> chooseCategorySparseArray;

    public BallView(Context context) {
        super(context);
        chooseCategorySparseArray = new TelreNixSparseArray<>();
    }

    public BallView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        chooseCategorySparseArray = new TelreNixSparseArray<>();
    }

    public BallView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        chooseCategorySparseArray = new TelreNixSparseArray<>();
    }

    @Override
    protected void init() {
        // The activity calls init on each window focus change, so this guard stops the world and
        // balls from being built again.
        if(!init) {
            init = true;

            super.init();

            // The measured size is read here, so init must run after layout. Before that the size
            // would be 0, and so would every size derived from it.
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();

            rectangleWidth = viewWidth / sectionNumber;
            rectangleHeight = viewHeight / sectionNumber;

            viewMinSize = Math.min(viewWidth, viewHeight);

            normalRadius = viewMinSize * 0.095f;
            secondRadius = viewMinSize * 0.13f;

            float normalDiameter = normalRadius * 2.f;

            widthDeviation = (int)(rectangleWidth - normalDiameter);
            heightDeviation = (int) (rectangleHeight - normalDiameter);

            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

            // Walls come first, so the balls spawned next are already enclosed. setBall fills the
            // world from the category list and updateBall loads the saved selection, both before
            // the refresh loop starts.
            initBorder();

            setBall();

            updateBall();

            start();
        }
    }

    /**
     * Each call passes a top-left corner and a size, giving static bottom, top, left and right
     * walls, each wallHeight thick.
     */
    private void initBorder() {
        //  边界
        createPolygon(0, viewHeight - wallHeight, viewWidth, wallHeight, true);
        createPolygon(0, 0, viewWidth, wallHeight, true);
        createPolygon(0, 0, wallHeight, viewHeight, true);
        createPolygon(viewWidth - wallHeight, 0, wallHeight, viewHeight, true);
    }

    /**
     * Creates one ball per entry, with the list index choosing the grid cell. It does nothing
     * before init.
     */
    public void setBall() {
        int categoryChildrenListLength = Variable.categoryChildrenList.size();
        for(int index = 0; index < categoryChildrenListLength; index++) {
            CategoryData.ListEntity.ChildrenEntity childrenEntity = Variable.categoryChildrenList.get(index);
            addTagBall(index, childrenEntity.getId(), childrenEntity.getName());
        }
    }

    /**
     * Used when a new category list arrives. Dynamic balls are removed first so the new balls
     * don't pile onto the old ones.
     */
    public void resetBall() {
        clearBall();
        setBall();
    }

    /**
     * Adds the saved ids to the local selection without clearing it, so ids already chosen here
     * stay selected.
     */
    public void updateBall() {
        int userChooseCategorySparseArrayLength = Variable.userChooseCategorySparseArray.size();
        for(int index = 0; index < userChooseCategorySparseArrayLength; index++) {
            chooseCategorySparseArray.put(Variable.userChooseCategorySparseArray.keyAt(index), 0);
        }
    }

    /**
     * Replaces the global selection with this view's selection. Clearing it first drops ids the
     * user deselected.
     */
    public void updateUserChooseCategory() {
        int chooseCategorySparseArrayLength = chooseCategorySparseArray.size();
        Variable.userChooseCategorySparseArray.clear();
        for(int index = 0; index < chooseCategorySparseArrayLength; index++) {
            Variable.userChooseCategorySparseArray.put(chooseCategorySparseArray.keyAt(index), 0);
        }
    }

    /**
     * Removes the dynamic bodies (the balls) and keeps the static walls and the ground body.
     */
    private void clearBall() {
        if(world != null) {
            int bodyCount = world.getBodyCount();

            Body body = world.getBodyList();

            // The body count is taken before the loop, and the next link is read before
            // destroyBody, so the walk continues after the current body is removed.
            for(int index = 0; index < bodyCount; index++) {

                Body next = body.m_next;
                if(body.getType() == BodyType.DYNAMIC) {
                    world.destroyBody(body);
                }
                body = next;
            }

            invalidate();
        }
    }

    public void addTagBall(int index, int id, String tag) {
        if(!init) {
            return;
        }

        // Example: index 7 gives cell column 2 and row 1, and index 27 gives column 2, row 0.
        int xSection = index % sectionNumber;
        int ySection = (index / sectionNumber) % sectionNumber;

        // The cell corner plus a random offset from CommonFunction.getRandomNumber. createCircle
        // treats this point as the top-left of the ball's bounding square.
        int xLocation = xSection * rectangleWidth + CommonFunction.getRandomNumber(widthDeviation);
        int yLocation = ySection * rectangleHeight + CommonFunction.getRandomNumber(heightDeviation);

        TagBallData tagBallData = new TagBallData();

        tagBallData.id = id;
        tagBallData.tag = tag;

        // Restitution 1 makes collisions elastic, so balls keep bouncing around the walled area.
        Body body = createCircle(xLocation, yLocation, normalRadius, 1, 1, false);

        if(body != null) {
            // Stores the id and label on the body so drawing and tap handling can find the
            // category from the physics object.
            body.setUserData(tagBallData);
        }
    }

    /**
     * Ids come from the local selection, so the activity can compare them with Category.GetIdList
     * of the saved selection to see whether anything changed.
     */
    public String getChooseIdString() {

        return Category.GetIdList(chooseCategorySparseArray);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only dynamic bodies are balls carrying TagBallData, so walls and the ground body are
        // skipped. Balls are drawn before super.onDraw.
        if(world != null) {
            int bodyCount = world.getBodyCount();

            Body body = world.getBodyList();

            for(int index = 0; index < bodyCount; index++) {

                if(body == null) return;
                if(body.getType() == BodyType.DYNAMIC) {
                    drawBall(canvas, body);
                }
                body = body.m_next;
            }
            super.onDraw(canvas);
        }

    }

    private void drawBall(Canvas canvas, Body ball) {
        Vec2 ballPosition = ball.getPosition();

        // Dynamic bodies here come from addTagBall, which attaches this user data to each one.
        TagBallData tagBallData = (TagBallData) ball.getUserData();

        matrix.reset();
        canvas.save();

        float realRadius;
        // Selected balls are drawn with secondRadius in the check colour, and other balls with
        // normalRadius.
        if(chooseCategorySparseArray.containsKey(tagBallData.id)) {
            realRadius = secondRadius;
            paint.setColor(getResources().getColor(R.color.ballviewcheck));
        }else {
            realRadius = normalRadius;
            paint.setColor(getResources().getColor(R.color.ballview));
        }

        // The text size follows the drawn radius. For example, 0.4 × 95 gives 38 px on a normal
        // ball.
        float textSize = realRadius * 0.4f;

        String name = tagBallData.tag;

        if(CommonFunction.isEmpty(name)) {
            name = "";
        }

        int nameLength = name.length();

        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(ballPosition.x, ballPosition.y, realRadius, paint);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        paint.setTextSize(textSize);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        float topHeight = fontMetrics.top - fontMetrics.ascent;

        // Width is estimated as one textSize per character, which centres labels of square glyphs.
        // Top minus ascent is zero or negative, so the baseline sits at or just below the ball's
        // centre.
        canvas.drawText(name, ballPosition.x - (nameLength * textSize) / 2, ballPosition.y - topHeight,
                paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch coordinates serve as world coordinates because bodies are placed in view pixels.
        Vec2 eventPosition = new Vec2(event.getX(), event.getY());

        boolean result;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN :
                downPosition = eventPosition;

                // A drag already in progress keeps its joint, so this down does not grab another
                // ball.
                if (mouseJoint != null) {
                    return true;
                }

                // A tiny box around the finger limits the query to fixtures near that point. The
                // callback then tests the exact point.
                queryAABB.lowerBound.set(eventPosition.x - 0.001f, eventPosition.y - 0.001f);
                queryAABB.upperBound.set(eventPosition.x + 0.001f, eventPosition.y + 0.001f);
                callback.point.set(eventPosition);
                callback.fixture = null;
                world.queryAABB(callback, queryAABB);

                if (callback.fixture != null) {
                    currentBody = callback.fixture.getBody();

                    // The joint pulls the ball toward the finger with the ground body as its fixed
                    // end. Max force scales with mass, so heavier balls get proportionally more
                    // pull.
                    MouseJointDef mouseJointDef = new MouseJointDef();
                    mouseJointDef.bodyA = groundBody;
                    mouseJointDef.bodyB = currentBody;
                    mouseJointDef.target.set(eventPosition);
                    mouseJointDef.maxForce = 1000.0f * currentBody.getMass();
                    mouseJoint = (MouseJoint) world.createJoint(mouseJointDef);
                    // Wakes the body so a resting ball responds to the joint right away.
                    currentBody.setAwake(true);
                }
                //  falls through to move the new joint's target
            case MotionEvent.ACTION_MOVE :
                if (mouseJoint != null) {
                    mouseJoint.setTarget(eventPosition);
                }
                result = true;
                break;
            case MotionEvent.ACTION_UP :
                if (mouseJoint != null) {
                    world.destroyJoint(mouseJoint);

                    // A movement under touchSlop on both axes counts as a tap, which toggles the
                    // selection. Longer moves are only drags.
                    if (Math.abs(downPosition.x - eventPosition.x) < touchSlop && Math.abs(downPosition.y - eventPosition.y) < touchSlop) {
                        TagBallData tagBallData = (TagBallData) currentBody.getUserData();

                        float radius;
                        if(chooseCategorySparseArray.containsKey(tagBallData.id)) {
                            radius = normalRadius;

                            chooseCategorySparseArray.remove(tagBallData.id);
                        }else {
                            radius = secondRadius;

                            chooseCategorySparseArray.put(tagBallData.id, 0);
                        }

                        // callback.fixture still holds the fixture found on ACTION_DOWN. Setting
                        // its shape radius to the new drawn size makes a selected ball push others
                        // away at its larger size.
                        callback.fixture.m_shape.m_radius = radius;
                    }

                }
                // Cleared even when no ball was grabbed, so the next down starts a new query.
                mouseJoint = null;
                result = true;
                break;
            // Other actions go to View's own handling.
            default :
                result = super.onTouchEvent(event);
                break;
        }

        return result;
    }

    /**
     * Per-ball data attached as body user data.
     */
    private class TagBallData {
        public int id;
        public String tag;
    }

    /**
     * Finds a dynamic fixture containing point and ignores walls.
     */
    private class TestQueryCallback implements QueryCallback
    {
        public final Vec2 point;
        public Fixture fixture;

        public TestQueryCallback() {
            point = new Vec2();
            fixture = null;
        }

        @Override
        public boolean reportFixture( final Fixture fixture ) {
            final Body body = fixture.getBody();
            if (body.getType() == BodyType.DYNAMIC) {
                final boolean inside = fixture.testPoint(point);
                if (inside) {
                    this.fixture = fixture;

                    // Returning false ends the world query at the first hit. Returning true moves
                    // on to the next fixture.
                    return false;
                }
            }
            return true;
        }
    }
}
