/*
 * Builds the cover-page part of an item message from the item's title block table. getTable stores
 * the item it is given, and getPropertyPrefix later uses that stored item with ServiceLookUp to
 * borrow the prefix of whichever builder suits that item. getTable must therefore run before
 * getPropertyPrefix on the same instance.
 */
package com.oracle.aia.npr.item.builder;

import com.agile.api.APIException;
import com.agile.api.IAgileSession;
import com.agile.api.IDataObject;
import com.agile.api.ITable;
import com.agile.api.ItemConstants;
import com.oracle.aia.npr.helper.ServiceLookUp;

/**
 * This class builds the cover page information for the
 * 'SyncItem' request.
 */
public class CoverPageBuilder extends ItemBuilder
{
    /**
     * No-argument Constructor.
     */
    public CoverPageBuilder()
    {

    }

    /**
     * @param session
     */
    public CoverPageBuilder( IAgileSession session )
    {
        // Only the session is set; the item field stays unset until getTable runs.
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
        // Kept so that getPropertyPrefix can look up the builder for this same item.
        this.item = item;
        return item.getTable( ItemConstants.TABLE_TITLEBLOCK );
    }

    /*
     * (non-Javadoc)
     *
     * @see com.oracle.aia.npr.item.builder.ItemBuilder#getNSType()
     */
    @Override
    protected String getNSType()
    {
        // SitesBuilder uses this same namespace, while P2Builder and P3Builder use the Common one.
        return "http://xmlns.oracle.com/Agile/ABO/Item/V1";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.oracle.aia.npr.item.builder.ItemBuilder#getPropertyPrefix()
     */
    @Override
    public String getPropertyPrefix()
    {
        try
        {
            // Any failure in the lookup or in the returned builder ends up as an empty prefix
            // instead of an exception.
            return ServiceLookUp.getBuilder( session, item ).getPropertyPrefix();
        }
        catch ( Exception e )
        {
            return "";
        }
    }

}
