/*
 * Base view that runs a JBox2D world and redraws it on a timed loop. init creates the world with
 * zero gravity, the shared paint, matrix and body definition, and a ground body that subclasses
 * use as the fixed end of mouse joints. start then submits a RefreshThread to the app thread pool,
 * which steps the world and posts a redraw about every 40 ms until stop is called. createPolygon
 * and createCircle take top-left positions in view pixels, convert them to body centres and add a
 * body with one fixture through createBody.
 */
package com.telrenix.Control.InitPreference;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telrenix.Tool.TelreNix.TelreNixThreadPool;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.joints.MouseJoint;

public class JBox2DView extends View {

    protected World world;

    protected Paint paint;

    protected Matrix matrix;

    /**
     * Shared by every createBody call. Each call overwrites its type and position before creating
     * the body.
     */
    protected BodyDef bodyDef;

    protected Body groundBody;

    /**
     * Active drag joint, managed by the subclass's touch handling, and null when nothing is
     * dragged.
     */
    protected MouseJoint mouseJoint;

    private RefreshThread refreshThread;

    /**
     * One step covers 0.04 s, the same as one frame at 25 fps (1000 / 25 = 40 ms), so simulated
     * time keeps pace with real time when frames finish on time.
     */
    private static final float StepTime = 0.04f;

    private static final float DefaultFps = 25.0f;

    private static final float FrameDuration = 1000 / DefaultFps;

    private long invalidateTime;

    public JBox2DView(Context context) {
        super(context);
    }

    public JBox2DView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public JBox2DView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    protected void init() {
        Vec2 gravity = new Vec2(0.0f, 0.0f);

        world = new World(gravity);

        //  画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        matrix = new Matrix();

        bodyDef = new BodyDef();

        refreshThread = new RefreshThread();

        groundBody = world.createBody(new BodyDef());

        world.step(StepTime, 1, 1);
    }

    public void start() {
        // A new loop starts only when the previous runnable has stopped. running is set before
        // submitting, so a second start call made before run begins does not queue another loop.
        if(!refreshThread.isRunning()) {
            refreshThread = new RefreshThread();
            refreshThread.running = true;
            TelreNixThreadPool.getThreadPool().addCachedTask(refreshThread);
        }
    }

    public void stop() {
        // Only clears the flag, so the loop ends after its current frame.
        refreshThread.stop();
    }

    private class RefreshThread implements Runnable {
        /**
         * volatile because stop is called from the UI thread while run reads the flag on a pool
         * thread.
         */
        private volatile boolean running;
        
        public RefreshThread() {
            running = false;
        }

        public boolean isRunning() {
            return  running;
        }

        public void stop() {
            running = false;
        }

        @Override
        public void run() {
            running = true;

            while (running) {

                long start = System.currentTimeMillis();

                // Each step uses 3 velocity iterations and 8 position iterations.
                world.step(StepTime, 3, 8);
                
                // postInvalidate is used because this loop runs off the UI thread.
                postInvalidate();

                invalidateTime = System.currentTimeMillis() - start;

                // Sleeps for the rest of the frame. For example, a 15 ms frame sleeps 25 ms, and a
                // frame over 40 ms starts the next one at once.
                if(invalidateTime < FrameDuration) {
                    try {
                        Thread.sleep((long) (FrameDuration - invalidateTime));
                    } catch (InterruptedException e) {
                        //  Nothing to do
                    }
                }
            }

        }
    }

    private Body createBody(Shape shape, float centerX, float centerY, float friction, float restitution, boolean isStatic) {
        FixtureDef fixtureDef = new FixtureDef();

        Body body;

        fixtureDef.shape = shape;
        // Density 1 gives each body a mass from its area, which BallView uses to scale its drag
        // force.
        fixtureDef.density = 1.0f;
        fixtureDef.friction = friction;
        fixtureDef.restitution = restitution;

        bodyDef.type = isStatic ? BodyType.STATIC : BodyType.DYNAMIC;

        bodyDef.position.set(centerX, centerY);

        body = world.createBody(bodyDef);

        if(body != null) {
            body.createFixture(fixtureDef);
        }

        return body;
    }

    /**
     * x and y give the top-left corner, and setAsBox takes half extents, so the centre is the
     * corner plus half the size. For example, a wall at (0, 1490) of size 1000×10 is centred at
     * (500, 1495).
     */
    public Body createPolygon(float x, float y, float width, float height, float friction, float restitution, boolean isStatic) {

        float halfWidth = width / 2.0f;
        float halfHeight = height / 2.0f;

        PolygonShape polygonShape = new PolygonShape();

        polygonShape.setAsBox(halfWidth, halfHeight);

        return createBody(polygonShape, x + halfWidth, y + halfHeight, friction, restitution, isStatic);
    }

    public Body createPolygon(float x, float y, float width, float height, boolean isStatic) {

        // Uses the default friction 0.3 and restitution 0.5.
        return createPolygon(x, y, width, height, 0.3f, 0.5f, isStatic);
    }

    public Body createCircle(float x, float y, float radius, float friction, float restitution, boolean isStatic) {
        CircleShape circleShape = new CircleShape();

        circleShape.m_radius = radius;

        // x and y give the top-left of the bounding square, so the centre is offset by the radius
        // on both axes.
        return createBody(circleShape, x + radius, y + radius, friction, restitution, isStatic);
    }
}
