/*
 * Gives a view new layout parameters of a parent container's class from a LayoutMode. Each mode
 * maps width and height to FILL_PARENT or WRAP_CONTENT. All four methods use the same mapping and
 * differ only in which LayoutParams class they create, so the params fit what that parent's layout
 * code expects. Any existing params on the view, such as margins, are replaced. A null mode throws
 * NullPointerException from the switch.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * Pick the method matching the view's parent type, since a parent expects its own params class.
 */
public class LayoutParamsHelper
{
  /**
   * Creates LinearLayout.LayoutParams. Built with this two-argument constructor, they keep the
   * default weight and gravity.
   */
  static void applyLinearLayoutParams(LayoutMode layoutMode, View view)
  {
    switch (layoutMode)
    {
    case WidthFill_HeightFill:
      view.setLayoutParams(new LinearLayout.LayoutParams(
        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
      break;
    case WidthFill_HeightWrap:
    	view.setLayoutParams(new LinearLayout.LayoutParams(
    			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
      break;
    case WidthWrap_HeightFill:
    	view.setLayoutParams(new LinearLayout.LayoutParams(
    			LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
      break;
    case WidthWrap_HeightWrap:
    	view.setLayoutParams(new LinearLayout.LayoutParams(
    			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      break;
    // A mode with no case here leaves the view's current params in place.
    default:
    	break;
    }
  }

  /**
   * Plain ViewGroup.LayoutParams carry only width and height, with no margins. Use it for parents
   * that need no subclass of their own.
   */
  static void applyViewGroupParams(LayoutMode layout, View view) {
	    switch (layout) {
	    case WidthFill_HeightFill:
	      view.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	      break;
	    case WidthFill_HeightWrap:
	      view.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	      break;
	    case WidthWrap_HeightFill:
	      view.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
	      break;
	    case WidthWrap_HeightWrap:
	      view.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	      break;
	    default:
	    	break;
	    }
	  }
  
  /**
   * Creates TableRow.LayoutParams, for a view placed as a cell inside a TableRow.
   */
  static void applyTableRowParams(LayoutMode layoutMode, View view)
  {
    switch (layoutMode)
    {
    case WidthFill_HeightFill:
      view.setLayoutParams(new TableRow.LayoutParams(
        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
      break;
    case WidthFill_HeightWrap:
    	view.setLayoutParams(new TableRow.LayoutParams(
    			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
      break;
    case WidthWrap_HeightFill:
    	view.setLayoutParams(new TableRow.LayoutParams(
    			LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
      break;
    case WidthWrap_HeightWrap:
    	view.setLayoutParams(new TableRow.LayoutParams(
    			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      break;
    default:
    	break;
    }
  }

  /**
   * Creates TableLayout.LayoutParams, for a view added directly to a TableLayout, such as a row.
   */
  static void applyTableLayoutParams(LayoutMode layoutMode, View view)
  {
    switch (layoutMode)
    {
    case WidthFill_HeightFill:
      view.setLayoutParams(new TableLayout.LayoutParams(
        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
      break;
    case WidthFill_HeightWrap:
    	view.setLayoutParams(new TableLayout.LayoutParams(
    			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
      break;
    case WidthWrap_HeightFill:
    	view.setLayoutParams(new TableLayout.LayoutParams(
    			LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
      break;
    case WidthWrap_HeightWrap:
    	view.setLayoutParams(new TableLayout.LayoutParams(
    			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      break;
    default:
    	break;
    }
  }
}
