/*
 * Does nothing when a dialog button is clicked, and the stored activity is never read.
 */
package unnamed;

import android.content.DialogInterface;

import com.beltanex.lp.sydney.en.LPAdvancedSearch;

public class NoOpDialogListener
  implements DialogInterface.OnClickListener
{
  public NoOpDialogListener(LPAdvancedSearch activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int id)
  {
  }

  final LPAdvancedSearch activity;
}
