/*
 * Places a set of markers supplied by a subclass on a TencentMap and keeps the resulting overlays
 * so they can be removed or framed later. addToMap clears everything through removeFromMap first,
 * then asks getOverlayOptions for options, adds each one as a marker and records it in
 * mOverlayList. zoomToSpan and getIndexMarker read that list, so they see only what the latest
 * addToMap placed. With a null map, addToMap, removeFromMap and zoomToSpan return without doing
 * anything.
 */
package com.syneren.parkingfee.view;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.IOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.TileOverlay;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements TencentMap.OnMarkerClickListener,TencentMap.OnPolylineClickListener
{

	/**
	 * 地图
	 */
	TencentMap tencentMap = null;

	private List<MarkerOptions> mOverlayOptionList = null;

	List<IOverlay> mOverlayList = null;

	Polyline polyline;

	/**
	 * 通过地图构造OverlayManager
	 * 
	 * @param tencentMap
	 *        地图
	 */
	public OverlayManager(TencentMap tencentMap)
	{
		this.tencentMap = tencentMap;
		// Both lists are created here, so the other methods can use them without null checks.
		if (mOverlayOptionList == null)
		{
			mOverlayOptionList = new ArrayList<MarkerOptions>();
		}
		if (mOverlayList == null)
		{
			mOverlayList = new ArrayList<IOverlay>();
		}

	}

	/**
	 * 获取覆盖物的结合
	 * 
	 * @return
	 */
	public List<IOverlay> getmOverlayList()
	{
		return mOverlayList;
	}

	/**
	 * 设置覆盖物的结合
	 * 
	 * @param mOverlayList
	 */
	public void setmOverlayList(List<IOverlay> mOverlayList)
	{
		this.mOverlayList = mOverlayList;
	}

	/**
	 * 覆写此方法以设置overlay数据
	 * 
	 */
	public abstract List<MarkerOptions> getOverlayOptions();





	/**
	 * 将所有OverLay 添加到腾讯地图
	 */
	public final void addToMap()
	{
		if (tencentMap == null)
		{
			return;
		}
		// Clearing first keeps repeated addToMap calls from stacking duplicate markers and old
		// options.
		removeFromMap();
		List<MarkerOptions> TileOverlayOptions = getOverlayOptions();
		if (TileOverlayOptions != null)
		{
			mOverlayOptionList.addAll(getOverlayOptions());
		}

		for (MarkerOptions option : mOverlayOptionList)
		{
             // The lists were just emptied, so getIndexMarker(i) returns the marker built from the
             // i-th option.
             mOverlayList.add(tencentMap.addMarker(option));
		}

	}

	/**
	 * 将所有Overlay 从 腾讯地图 上删除
	 */
	public final void removeFromMap()
	{
		if (tencentMap == null)
		{
			return;
		}
		
		for (IOverlay marker : mOverlayList)
		{
			if(marker instanceof  Marker)
			     ((Marker) marker).remove();

			if(marker instanceof TileOverlay)
				((TileOverlay) marker).remove();
		}

		// Only Marker and TileOverlay entries are taken off the map above, but both lists are
		// emptied regardless.
		mOverlayOptionList.clear();
		mOverlayList.clear();
	}

	/**
	 * 获取指定的Marker 从0开始
	 * */
	public Marker getIndexMarker(int index)
	{
		// Returns null when the index is past the end of the list or the entry is not a Marker.
		if (mOverlayList != null && index < mOverlayList.size()
				&& mOverlayList.get(index) instanceof Marker)
		{
			return (Marker) mOverlayList.get(index);
		}
		return null;
	}




	/**
	 * 为当前腾讯地图查看可视区域
	 */
	public void zoomToSpan()
	{
		if (tencentMap == null)
		{
			return;
		}
		if (mOverlayList.size() > 0)
		{
			// Only Marker positions go into the bounds; other overlay types are skipped.
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (IOverlay tileOverlay : mOverlayList)
			{
				if(tileOverlay instanceof Marker)
					builder.include(((Marker) tileOverlay).getPosition());
			}
			tencentMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),16));
		}
	}
}
