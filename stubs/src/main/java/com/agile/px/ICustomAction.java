/*
 * Stand-in for the Agile PX API that the Agile PLM server provides: only the members
 * that the NPR process extensions call.
 */
package com.agile.px;

import com.agile.api.IAgileSession;
import com.agile.api.IDataObject;
import com.agile.api.INode;

public interface ICustomAction {
    ActionResult doAction(IAgileSession session, INode actionNode, IDataObject affectedObject);
}
