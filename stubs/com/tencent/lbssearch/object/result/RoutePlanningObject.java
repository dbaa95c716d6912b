// Stand-in for the Tencent search SDK (a host's web service that can't be had): the base of route answers and one
// step of a route.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;

public class RoutePlanningObject extends BaseObject {
    public static class Step {
        public String instruction;
        public String road_name;
        public String dir_desc;
        public String act_desc;
        public float distance;
    }
}
