/*
 * When the near_address radio button is checked, turns on the advanced search's address input. Any
 * other checked id turns it off. Both cases go through static methods on LPAdvancedSearch.
 */
package unnamed;

import android.widget.RadioGroup;

import com.beltanex.lp.sydney.en.LPAdvancedSearch;
import com.beltanex.lp.sydney.en.R;

public class RadioCheckedListener
  implements RadioGroup.OnCheckedChangeListener
{
  public RadioCheckedListener(LPAdvancedSearch a)
  {
    this.activity = a;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId)
  {
    if (checkedId == R.id.near_address)
      LPAdvancedSearch.enableAddress(this.activity);
    else
      LPAdvancedSearch.disableAddress(this.activity);
  }

  final LPAdvancedSearch activity;
}
