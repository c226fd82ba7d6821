/*
 * Lays out radio-button children in a wrapping grid, left to right, row by row. onMeasure measures
 * each visible child, forces an equal width when a column count is known, wraps once the running
 * width passes the available width plus a small tolerance, and records each child's size, end
 * coordinates, column and row in a shared map. onLayout repeats the same wrapping to place the
 * children. refreshGroupParams rebuilds that map from cached sizes without measuring, so it only
 * works after a measure pass.
 */
package com.selvora.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import java.util.HashMap;
import java.util.Map;

public class FlowRadioGroup extends RadioGroup {

	/**
	 * Tolerance in pixels added to the available width before wrapping, so a row overflowing by up
	 * to 3 pixels stays on its line.
	 */
	private int offset = 3; // 偏移量	
	
	private int columns; // 要显示的列数
	private int rows; // 要显示的行数
	
	private int maxWidth; //最大宽度
	private int itemWidth;	//子项宽度
	private int itemHeight; //子项高度 
	
	private int xOffset = 0; //相对于View的x轴偏移量
	
	public class GroupParams {
		
		public int width; // 宽度
		public int height; // 高度
		/**
		 * Holds the running width after adding the child, so it is the child's right edge, and y
		 * its bottom edge.
		 */
		public int x; // 相对于FlowRadioGroup的x轴位置
		public int y; // 相对于FlowRadioGroup的y轴位置
		public int column; // 列号
		public int row; // 行号
		
		GroupParams(int width, int height, int x, int y, int column, int row) {
			this.width = width;
			this.height = height;
			this.x = x;
			this.y = y;
			this.column = column;
			this.row = row;
		}
	};
	
	/**
	 * Keyed by child view, rebuilt on every measure pass and by refreshGroupParams; getParams
	 * hands out this live map.
	 */
	private Map<View, GroupParams> params;

	public FlowRadioGroup(Context context) {
		super(context);
		init();
	}
	
	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Example: width 300 with 4 columns gives 75; zero columns returns 0, which makes callers keep
	 * each child's measured width.
	 */
	private int getChildWidth(int width) {
		return columns > 0 ? (width / columns) : 0;
	}
	
	private void init() {
		params = new HashMap<View, GroupParams>();
	}
	
	/**
	 * Writes the forced width into the child's layout params, and passes the current xOffset to
	 * TipRadioButton children.
	 */
	private void updateChildView(View v, int width) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = width;
		v.setLayoutParams(lp);
		if (v instanceof TipRadioButton) {
			TipRadioButton trb = (TipRadioButton)v;
			trb.refresh(xOffset);
		}
	}
	
	public int getMaxColumn() {
		return columns;
	}
	
	public int getMaxRow() {
		return rows;
	}
	
	public Map<View, GroupParams> getParams() {
		return params;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		
		int w = r - l;
		int childWidth = 0;
		int childHeight = 0;
		int used_width = 0;
		int used_height = 0;
		int row = 0;
		
		// Repeats the wrapping done in onMeasure so placed positions match the recorded params.
		int child_width = getChildWidth(w); // 子项的实际宽度;
		
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
				continue;

			childWidth = child.getMeasuredWidth();
			
			if (child_width > 0) {
				childWidth = child_width;
				updateChildView(child, childWidth);
			}
			childHeight = child.getMeasuredHeight();
			
			used_width += childWidth;
			used_height = childHeight * (row + 1);
			
			// Example: width 300 and 75-wide children: the fourth ends at 300, not past 303, and
			// stays; the fifth reaches 375 and wraps to 0..75 on row 1.
			if (used_width > (w + offset)) {
				used_width = childWidth;
				row++;
				used_height = childHeight * (row + 1); // 换行后重新计算行高度
			}
			// Running totals are right and bottom edges, so left and top are found by subtracting
			// the child size.
			child.layout(used_width - childWidth, used_height - childHeight, used_width, used_height);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		
		maxWidth = sizeWidth; // 最大可显示宽度
		
		int count = getChildCount();
		int childWidth = 0; // 子项宽度
		int childHeight = 0; // 子项高度
		int used_width = 0; // 已用宽度
		int used_height = 0; // 已用高度
		
		int child_width = getChildWidth(sizeWidth); // 子项的实际宽度
		
		this.params.clear();
		
		int column = 0;
		int row = 0;
		
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
				continue;
			// A spec of 0 is UNSPECIFIED with size 0, so each child reports its natural size.
			child.measure(0, 0);
			childWidth = child.getMeasuredWidth();
			if (child_width > 0) {
				childWidth = child_width; // 更新子项宽度
				updateChildView(child, childWidth);
			}
			childHeight = child.getMeasuredHeight();
			
			// Only the last visible child's size survives; refreshGroupParams treats every item as
			// this size.
			itemWidth = childWidth; // 缓存子项宽度
			itemHeight = childHeight; // 缓存子项高度
			
			used_width += childWidth;
			used_height = childHeight * (row + 1);
			
			int x = used_width;
			int y = used_height;

			if (used_width > (sizeWidth + offset)) {
				// 若当前宽度已超过总宽度，并且列数未设置过，计算列数
				if (columns == 0) {
					// The column count is derived only when none is set, at the first wrap, from
					// the children that fit before this one. After that it stays fixed and drives
					// child widths on later passes.
					columns = (used_width - childWidth) / childWidth;
				}
				used_width = childWidth;
				row++;
				used_height = childHeight * (row + 1); // 重新计算行高度
				
				x = used_width;
				y = used_height;
			}
			rows = row + 1; // 更新行数
			// Integer division gives the 1-based column, e.g. 225 / 75 is column 3.
			column = (int)Math.ceil(used_width / childWidth);
			GroupParams param = new GroupParams(childWidth, childHeight, x, y, column, row + 1);
			this.params.put(child, param);
		}
		
		// Height is the bottom of the last row; zero when no child is visible.
		setMeasuredDimension(sizeWidth, used_height);
	}
	
	/** 重新计算每个子项的x, y坐标 */
	public void refreshGroupParams() {
		// Returns until onMeasure has cached a child width and maximum width.
		if (this.params == null || itemWidth <= 0 || this.maxWidth <= 0) {
			return;
		}
		
		this.params.clear();
		
		int childWidth = itemWidth;
		int childHeight = itemHeight;
		
		int used_width = 0; // 已用宽度
		int used_height = 0; // 已用高度
		
		int row = 0;
		
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
				continue;
			used_width += childWidth;
			used_height = childHeight * (row + 1);
			
			int x = used_width;
			int y = used_height;
			
			if (used_width > (maxWidth + offset)) {
				used_width = childWidth;
				row++;
				used_height = childHeight * (row + 1); // 重新计算行高度
				
				x = used_width;
				y = used_height;
			}
			rows = row + 1; // 更新行数
			int column = (int)Math.ceil(used_width / childWidth);
			GroupParams param = new GroupParams(childWidth, childHeight, x, y, column, row + 1);
			this.params.put(child, param);
		}
	}
	
	/** 设置最大列数 */
	public void setMaxColumn(int columns) {
		// Applied on the next measure; zero lets onMeasure derive the count at the first wrap.
		this.columns = columns;
	}
	
	/** 设置相对于父View的x轴偏移量 */
	public void setxOffset(int offset) {
		// Reaches TipRadioButton children the next time their width is updated during measure or
		// layout.
		this.xOffset = offset;
	}
	
}
