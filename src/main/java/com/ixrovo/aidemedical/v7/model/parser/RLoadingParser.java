/*
 * Turns a local loading protocol into a loading item by copying its fromId and nodeId onto the
 * object returned by RLoadingItemInfo.getInstance().
 */
package com.ixrovo.aidemedical.v7.model.parser;

import com.ixrovo.aidemedical.v7.entities.item.IItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.RLoadingItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.local.RLoadingProtocolParser;

public class RLoadingParser implements IParser<RLoadingProtocolParser,IItemInfo> {
    @Override
    public IItemInfo parser(RLoadingProtocolParser loadingProtocolParser) {
        // A null argument throws IllegalArgumentException, so this parser returns an item or
        // throws and never returns null.
        if(loadingProtocolParser == null){
            throw new IllegalArgumentException("loadingProtocolParser maybe not null!");
        }
        RLoadingItemInfo mLoadingItemInfo = RLoadingItemInfo.getInstance();
        mLoadingItemInfo.fromId = loadingProtocolParser.getFromId();
        mLoadingItemInfo.nodeId = loadingProtocolParser.getNodeId();
        return mLoadingItemInfo;
    }
}
