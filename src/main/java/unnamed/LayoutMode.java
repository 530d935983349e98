/*
 * Names four width/height sizing combinations and hands each one, with a view, to
 * LayoutParamsHelper, whose four methods target different layout-parameter kinds.
 */
package unnamed;

import android.view.View;

public enum LayoutMode {

	WidthFill_HeightFill,
	WidthWrap_HeightWrap,
	WidthWrap_HeightFill,
	WidthFill_HeightWrap;
	
	/**
	 * The name must match a constant exactly, or Enum.valueOf throws IllegalArgumentException.
	 */
	public static LayoutMode fromName(String name)
	{
		return Enum.valueOf(LayoutMode.class, name);
	}

	public static LayoutMode[] allValues()
	{
		return LayoutMode.values().clone();
	}
	
	public void applyLayout(View view)
	{
		LayoutParamsHelper.applyViewGroupParams(this, view);
	}

	public void applyLayoutAlt(View view)
	{
		LayoutParamsHelper.applyLinearLayoutParams(this, view);
	}

	public void applyLayoutAlt2(View view)
	{
		LayoutParamsHelper.applyTableRowParams(this, view);
	}

	public void applyLayoutAlt3(View view)
	{
		LayoutParamsHelper.applyTableLayoutParams(this, view);
	}
}
