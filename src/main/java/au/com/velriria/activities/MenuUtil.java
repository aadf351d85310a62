/*
 * Fills an options menu with the app's main sections, each opening a tab of the home screen with
 * FLAG_ACTIVITY_CLEAR_TOP and a TAB_ID extra. Featured, Movies and TV are always added. My Stuff
 * exists only when a set-top box is configured, and Manage then opens the manage screen directly
 * rather than a home tab. Manage keeps item id 5 in both branches, which ManageActivity relies on
 * when it removes that item.
 */
package au.com.velriria.activities;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;

import au.com.velriria.R;
import au.com.valvaza.common.AppConfigEntity;

public final class MenuUtil {

	/**
	 * The order argument (0 to 4), not the order of the add calls, decides placement: Featured, My
	 * Stuff, Movies, TV, then Manage.
	 */
	public static final void SetMenu(Context c, Menu m) {
		m.add(Menu.NONE, 1, 0, c.getString(R.string.featured_label))
		.setIcon(
				R.drawable.ic_menu_featured)
		.setIntent(
				new Intent(c, HomeTabActivity.class)
						.putExtra("TAB_ID",
								R.string.tab_idx_featured)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));		

		if (AppConfigEntity.hasSetTopBox) {			
			m.add(Menu.NONE, 2, 1,
					c.getString(R.string.mystuff_label))
					.setIcon(R.drawable.ic_menu_mystuff)
					.setIntent(
							new Intent(c, HomeTabActivity.class)
									.putExtra("TAB_ID",
											R.string.tab_idx_my_stuff)
									.setFlags(
											Intent.FLAG_ACTIVITY_CLEAR_TOP));
			// Here Manage launches the manage screen itself with SHOW_HEADER set to true instead
			// of switching to a home tab.
			Intent intent = new  Intent(c, ManageActivity.class);
			intent.putExtra("SHOW_HEADER", true);
			m.add(Menu.NONE, 5, 4,
					c.getString(R.string.manage_label))
					.setIcon(R.drawable.ic_menu_manage)
					.setIntent(intent);			
		} else {
			m.add(Menu.NONE, 5, 4,
					c.getString(R.string.manage_label))
					.setIcon(R.drawable.ic_menu_manage)
					.setIntent(
							new Intent(c, HomeTabActivity.class)
									.putExtra("TAB_ID",
											R.string.tab_idx_manage)
									.setFlags(
											Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
		m.add(Menu.NONE, 3, 2,
				c.getString(R.string.movies_label))
				.setIcon(R.drawable.ic_menu_movies)
				.setIntent(
						new Intent(c, HomeTabActivity.class)
								.putExtra("TAB_ID",
										R.string.tab_idx_movies)
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

		m.add(Menu.NONE, 4, 3,
				c.getString(R.string.tv_label))
				.setIcon(R.drawable.ic_menu_tv)
				.setIntent(
						new Intent(c, HomeTabActivity.class)
								.putExtra("TAB_ID",
										R.string.tab_idx_tv)
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

	}
	
}
