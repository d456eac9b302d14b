/*
 * Builds the Page Three section of an item message. It reads the item's Page Three table and, like
 * P2Builder, uses the Common namespace with a fixed "Common" property prefix. The only difference
 * from P2Builder is which table getTable returns.
 */
package com.oracle.aia.npr.item.builder;

import com.agile.api.APIException;
import com.agile.api.IAgileSession;
import com.agile.api.IDataObject;
import com.agile.api.ITable;
import com.agile.api.ItemConstants;

public class P3Builder extends ItemBuilder
{
    public P3Builder()
    {

    }

    /**
     * @param session
     */
    public P3Builder( IAgileSession session )
    {
        // Only the session is kept; the item arrives with each getTable call.
        this.session = session;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.oracle.aia.npr.item.builder.ItemBuilder#getTable(com.agile.api.IDataObject
     * , com.agile.api.IAgileSession)
     */
    @Override
    protected ITable getTable( IDataObject item, IAgileSession session ) throws APIException
    {
        // Only this table choice separates it from P2Builder.
        return item.getTable( ItemConstants.TABLE_PAGETHREE );
    }

    /*
     * (non-Javadoc)
     *
     * @see com.oracle.aia.npr.item.builder.ItemBuilder#getNSType()
     */
    @Override
    protected String getNSType()
    {
        // This is the same namespace that P2Builder returns.
        return "http://xmlns.oracle.com/Agile/Common/V1";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.oracle.aia.npr.item.builder.ItemBuilder#getPropertyPrefix()
     */
    @Override
    public String getPropertyPrefix()
    {
        // This is fixed, so no item lookup is needed, unlike in CoverPageBuilder.
        return "Common";
    }

}
