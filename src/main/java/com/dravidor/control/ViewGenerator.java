/*
 * Builds the card view for one timeline piece: its type string, matched case-insensitively against
 * VOTE, VS, QA and PIC, picks the card class, and the card is initialized with the piece and
 * channel before it is returned.
 */
package com.dravidor.control;

import android.content.Context;

import com.dravidor.model.TimeLinePiece;
import com.dravidor.views.BaseCardNew;
import com.dravidor.views.CardPicNew;
import com.dravidor.views.CardQANew;
import com.dravidor.views.CardVSNew;
import com.dravidor.views.CardVoteNew;
import com.telmetor.baseframework.model.ChannelDetail;

public class ViewGenerator {
	public static BaseCardNew getView(TimeLinePiece piece, ChannelDetail channel, Context context){
		BaseCardNew ret = null;
		String type = piece.type;
		if ("VOTE".equalsIgnoreCase(type)){
			ret = new CardVoteNew(context);
		}else if("VS".equalsIgnoreCase(type)){
			ret = new CardVSNew(context);
		}else if("QA".equalsIgnoreCase(type)){
			ret = new CardQANew(context);
		}else if("PIC".equalsIgnoreCase(type)){
			ret = new CardPicNew(context);
		}
		// Any other type, including null, leaves ret null and skips init, so callers get null and
		// must handle it.
		if (ret != null){
			ret.init(piece, channel);
		}
		return ret;
	}
}
