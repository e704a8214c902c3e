/*
 * Builds a ShapeDrawable of a left-pointing arrow tag: a rectangle whose left end narrows to a
 * point at mid-height. It is filled with anti-aliased paint that has rounded corners.
 */
package cn.uc.gamesdk.view.shape;

import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

public class ArrowShape {
    private ShapeDrawable shapeDrawable;
    
    public ArrowShape(int width, int height, int bgColor, int borderColor) {
        Path path = createPath(width, height);
        // PathShape's standard size equals the path's coordinate space, so the drawable scales the
        // arrow to whatever bounds it is given.
        shapeDrawable = new ShapeDrawable(new PathShape(path, width, height));

        Paint paint = createPaint(bgColor, borderColor);
        shapeDrawable.getPaint().set(paint);
        shapeDrawable.invalidateSelf();
    }
        
    public ShapeDrawable getDrawable(){
        return shapeDrawable;
    }
    
    private Path createPath(float width, float height) {
        Path path = new Path();

        // For width 90 and height 40 the vertices are (0,20), (20,40), (90,40), (90,0) and (20,0),
        // since 2*90/9 is 20. The int casts truncate fractional points.
        path.moveTo(0, (int)(height / 2f));
        // lower diagonal
        path.lineTo((int)((2 * width) / 9f), (int)height);
        // bottom horizontal
        path.lineTo((int)width, (int)height);
        // vertical
        path.lineTo((int)width, 0);
        // top horizontal
        path.lineTo((int)((2 * width) / 9f), 0);
        // hypotenuse
        path.close();
        
        return path;
    }

    private Paint createPaint(int bgColor, int borderColor){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A radius of 5 rounds the tip and every other vertex of the path.
        paint.setPathEffect(new CornerPathEffect(5f));
        paint.setStrokeWidth(1f);
        paint.setColor(bgColor);
        return paint;        
    }
}
