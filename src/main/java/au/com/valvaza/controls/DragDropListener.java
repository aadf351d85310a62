package au.com.valvaza.controls;

import android.view.View;

// Told of each step of a drag in a DragDropListView
public interface DragDropListener
{
	void onStartDrag(View itemView);

	void onDrag(int deltaX, int deltaY, View view);

	void onDrop(int positionA, int positionB);

	void onStopDrag(View itemView);

	void onSwap(int positionA, int positionB, View itemAView, View itemBView);

	void onRemove(int position);
}
