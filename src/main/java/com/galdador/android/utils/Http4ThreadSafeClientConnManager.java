/*
 * Apache HttpClient thread-safe connection manager whose per-route connection limit can be set
 * through setDefaultMaxPerRoute. It swaps in its own ConnPoolByRoute subclass. That pool reads the
 * outer field whenever it creates the pool for a new route, so a limit set later applies only to
 * routes first seen after the call.
 */
package com.galdador.android.utils;

import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.AbstractConnPool;
import org.apache.http.impl.conn.tsccm.ConnPoolByRoute;
import org.apache.http.impl.conn.tsccm.RouteSpecificPool;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class Http4ThreadSafeClientConnManager  extends ThreadSafeClientConnManager {
	
    /**
     * Zero until setDefaultMaxPerRoute runs; zero means the pool's own default per-route limit
     * applies.
     */
    private int mDefaultMaxConnectionPerRoute;
    
    public Http4ThreadSafeClientConnManager(HttpParams params, SchemeRegistry schreg) {
    	super(params, schreg);
    }
    
    @Override
    protected AbstractConnPool createConnectionPool(HttpParams params) {
        final AbstractConnPool acp = new Http4ConnPoolByRoute
            (this.connOperator, params);
        acp.enableConnectionGC();
        return acp;
    }
    
    public void setDefaultMaxPerRoute(int max) {
        // Zero and negative values are rejected, so once set the field stays at 1 or more.
        if (max < 1) {
            throw new IllegalArgumentException
                ("The maximum must be greater than 0.");
        }
        
        mDefaultMaxConnectionPerRoute = max;
    }    
    
    private class Http4ConnPoolByRoute extends ConnPoolByRoute {

       public Http4ConnPoolByRoute(ClientConnectionOperator operator,
               HttpParams params) {
           super(operator, params);
       }

        @Override
        protected RouteSpecificPool newRouteSpecificPool(HttpRoute route) {
        	// A value below 1 means no limit was set, and the superclass builds the route pool
        	// with its default. A value of 5, for example, caps each newly created route at 5
        	// connections.
        	if (mDefaultMaxConnectionPerRoute < 1) {
        		return super.newRouteSpecificPool(route);
            } else {
            	return new RouteSpecificPool(route, mDefaultMaxConnectionPerRoute);
           	}        	
        }          
    }
}
