package au.com.velriria.app.miscellaneous;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 *
 * This is an implementation of a blur effect using RenderScript.
 *
 */
public class RSBlur
{
	/**
	 * Blurs in place: the passed bitmap is overwritten and returned.
	 */
	public static Bitmap blur(Context context, Bitmap image, int radius) throws RSRuntimeException
	{
		RenderScript rs = null;

		try
		{
//			 Use of a RenderScript context creates
// 			other objects that must be destroyed later.
			rs = RenderScript.create(context);

// 			Create an Intrinsic Blur object using
// 			the RenderScript Context.
			ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

// 			Create the input, output RS buffers with our source bitmap.
			Allocation bufferIn = Allocation.createFromBitmap(rs, image, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
			Allocation bufferOut = Allocation.createTyped(rs, bufferIn.getType());

// 			Set the Input (bufferIn) and Output (bufferOut) buffers
			intrinsicBlur.setInput(bufferIn);
			// ScriptIntrinsicBlur accepts radii above 0 up to 25 and throws outside that range.
			intrinsicBlur.setRadius(radius);

// 			Run the blur
			intrinsicBlur.forEach(bufferOut);
			// Writing back into the source means the bitmap must be mutable and match the U8_4
			// element, i.e. ARGB_8888.
			bufferOut.copyTo(image);
		}
		finally
		{
			// Always destroy your RenderScript context to release resources.
            if (rs != null)
                rs.destroy();
        }
        // This is the same object that was passed in, not a copy.
        return image;
    }
}
