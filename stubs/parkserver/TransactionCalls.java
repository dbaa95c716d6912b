package parkserver;

import static parkserver.ParkServer.map;
import static parkserver.ParkServer.ok;

/**
 * Part of the parkserver stand-in: parking state and orders (t=transaction). Parking orders are
 * not kept yet, so every user is not parked.
 */
final class TransactionCalls
{
	static final String NOT_PARKED = "未停车";

	static void register(ParkServer s)
	{
		s.on("transaction", "parking", true, r -> ok(NOT_PARKED, map("OveragePrice", r.user.balance, "RemainTime", 0,
				"ApplyActualduration", 0, "OrderType", "", "OrderCode", "", "BerthCode", "", "StartParkTime", "",
				"EndParkTime", "", "ApplyPrice", "0", "price", "0", "platenumber", "", "NewEnergy", "0",
				"IsBespeak", "0", "BespeakTips", "", "ArrearsStatus", "0", "ArrearsTip", "", "msg", "")));
	}
}
