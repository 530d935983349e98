package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * -1 is MATCH_PARENT and -2 is WRAP_CONTENT. Pick the method matching the view's parent type,
 * since a parent expects its own params class.
 */
public class LayoutParamsHelper
{
  static void applyLinearLayoutParams(LayoutMode layoutMode, View view)
  {
    // A null mode throws NullPointerException from the switch. An unlisted mode leaves the params
    // unchanged.
    switch (layoutMode)
    {
    case WidthFill_HeightFill:
      // LinearLayout params are created with weight 0.
      view.setLayoutParams(new LinearLayout.LayoutParams(
        -1, -1));
      break;
    case WidthFill_HeightWrap:
    	view.setLayoutParams(new LinearLayout.LayoutParams(
    			-1, -2));
      break;
    case WidthWrap_HeightFill:
    	view.setLayoutParams(new LinearLayout.LayoutParams(
    			-2, -1));
      break;
    case WidthWrap_HeightWrap:
    	view.setLayoutParams(new LinearLayout.LayoutParams(
    			-2, -2));
      break;
    default:
    	break;
    }
  }

  static void applyViewGroupParams(LayoutMode layout, View view) {
	    // Plain ViewGroup params carry no margins.
	    switch (layout) {
	    case WidthFill_HeightFill:
	      view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
	      break;
	    case WidthFill_HeightWrap:
	      view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
	      break;
	    case WidthWrap_HeightFill:
	      view.setLayoutParams(new ViewGroup.LayoutParams(-2, -1));
	      break;
	    case WidthWrap_HeightWrap:
	      view.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
	      break;
	    default:
	    	break;
	    }
	  }
  
  static void applyTableRowParams(LayoutMode layoutMode, View view)
  {
    // For views placed directly inside a TableRow.
    switch (layoutMode)
    {
    case WidthFill_HeightFill:
      view.setLayoutParams(new TableRow.LayoutParams(
        -1, -1));
      break;
    case WidthFill_HeightWrap:
    	view.setLayoutParams(new TableRow.LayoutParams(
    			-1, -2));
      break;
    case WidthWrap_HeightFill:
    	view.setLayoutParams(new TableRow.LayoutParams(
    			-2, -1));
      break;
    case WidthWrap_HeightWrap:
    	view.setLayoutParams(new TableRow.LayoutParams(
    			-2, -2));
      break;
    default:
    	break;
    }
  }

  static void applyTableLayoutParams(LayoutMode layoutMode, View view)
  {
    // For rows or views placed directly inside a TableLayout.
    switch (layoutMode)
    {
    case WidthFill_HeightFill:
      view.setLayoutParams(new TableLayout.LayoutParams(
        -1, -1));
      break;
    case WidthFill_HeightWrap:
    	view.setLayoutParams(new TableLayout.LayoutParams(
    			-1, -2));
      break;
    case WidthWrap_HeightFill:
    	view.setLayoutParams(new TableLayout.LayoutParams(
    			-2, -1));
      break;
    case WidthWrap_HeightWrap:
    	view.setLayoutParams(new TableLayout.LayoutParams(
    			-2, -2));
      break;
    default:
    	break;
    }
  }
}
