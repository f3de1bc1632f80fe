/*
 * Routes each incoming protocol object to a parser chosen by its runtime type and returns the chat
 * item it produces. One lazily created instance owns the three parsers and reuses them on every
 * call. Robot protocols go either to the legacy message parser or to the robot protocol parser,
 * depending on isOldMessageType. Each call logs either the resulting item or the input that no
 * parser handled.
 */
package com.ixrovo.aidemedical.v7.model.parser;

import android.content.Context;
import android.util.Log;

import com.ixrovo.aidemedical.v7.entities.item.BaseItemInfo;
import com.ixrovo.aidemedical.v7.entities.item.IItemInfo;
import com.ixrovo.aidemedical.v7.entities.protocol.IProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.local.RLoadingProtocolParser;
import com.ixrovo.aidemedical.v7.entities.protocol.server.RobotProtocol;
import com.ixrovo.aidemedical.v7.utils.JsonUtil;

public class ParserManager {
    private static final String TAG = "ParserManager";
    private static volatile ParserManager instance;
    private Context mCtx;
    private IParser mRobotProtocolParser;
    private IParser mMessageImParser;
    private IParser mLoadingParser;

    private ParserManager(Context context) {
        // Only the application context is kept, so the long-lived singleton does not retain the
        // caller's own context.
        mCtx = context.getApplicationContext();
        mMessageImParser = new MessageImParser(mCtx);
        mRobotProtocolParser = new RobotProtocolParser();
        mLoadingParser = new RLoadingParser();
    }

    /**
     * Double-checked locking on a volatile field builds exactly one instance; the context argument
     * matters only on the first call.
     */
    public static final ParserManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ParserManager.class) {
                if (instance == null) {
                    instance = new ParserManager(context);
                }
            }
        }
        return instance;
    }

    public IItemInfo parser(IProtocolParser mProtocolParser) {
        IItemInfo mIItemInfo = null;
        if (mProtocolParser instanceof RLoadingProtocolParser){
            mIItemInfo = (IItemInfo) mLoadingParser.parser(mProtocolParser);
        }else if(mProtocolParser instanceof RobotProtocol){
            RobotProtocol mRobotProtocol = (RobotProtocol) mProtocolParser;
            // Legacy-format robot messages have their embedded mMessageIm parsed instead of the
            // whole protocol.
            if(mRobotProtocol.isOldMessageType){
                mIItemInfo = (IItemInfo) mMessageImParser.parser(mRobotProtocol.mMessageIm);
            }else {
                mIItemInfo = (IItemInfo) mRobotProtocolParser.parser(mRobotProtocol);
            }
        }
        if(mIItemInfo instanceof BaseItemInfo){
            ((BaseItemInfo) mIItemInfo).mProtocolParser = mProtocolParser;
        }
        // Null covers unknown protocol types, a null argument (both instanceof tests fail) and
        // parsers that return null.
        if(mIItemInfo == null){
            Log.e(TAG,"parser()--->: 未找到合适的消息解析器,protocolParser=" + JsonUtil.obj2Json(mProtocolParser));
        }else{
            Log.d(TAG,"parser()--->: itemInfo=" + JsonUtil.obj2Json(mIItemInfo));
        }
        return mIItemInfo;
    }
}
