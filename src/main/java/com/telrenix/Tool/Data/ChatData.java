/*
 * Groups int codes for chat: call type, call state, conversation type, and the request and result
 * codes used for activity results. Request and result codes are separate numbering spaces, so the
 * meaning of a number depends on which of the two it is compared against.
 */
package com.telrenix.Tool.Data;

public class ChatData {
	public class EMChatCallType {
		public static final int voice = 0;// 语音
		public static final int video = 1;// 视频
	}

	public class EMChatCallState {
		/**
		 * The call states run from 0 to 8 with no gaps.
		 */
		public static final int cancel = 0;// 取消
		public static final int calling = 1;// 建立连接
		public static final int refused = 2;// 拒绝
		public static final int unanswered = 3;// 未应答
		public static final int offline = 4;// 离线
		public static final int noResponse = 5;// 服务器无应答
		public static final int busy = 6;// 当前用户处于通话状态
		public static final int errorTransport = 7;
		public static final int rejected = 8;
	}

	// 消息类型
	public class ChatType {
		/**
		 * The chat types start at 1, not 0, so 0 matches none of them.
		 */
		public final static int single = 1;// 单聊
		public final static int group = 2;// 群聊
		public final static int chatRoom = 3;// 聊天室
	}

	// 聊天请求码与结果码
	public class ChatCode {
		/**
		 * Taken together, the request codes here (1-2) and below (3-23) give each value from 1 to
		 * 23 exactly once.
		 */
		public static final int REQUEST_CODE_EMPTY_HISTORY = 1;
		public static final int REQUEST_CODE_CONTEXT_MENU = 2;
		/**
		 * The result codes 1-7 share values with request codes. For example, RESULT_CODE_COPY and
		 * REQUEST_CODE_EMPTY_HISTORY are both 1. They are told apart only by whether the value
		 * arrives as the requestCode or the resultCode argument of onActivityResult.
		 */
		public static final int RESULT_CODE_COPY = 1;
		public static final int RESULT_CODE_DELETE = 2;
		public static final int RESULT_CODE_FORWARD = 3;
		public static final int RESULT_CODE_OPEN = 4;
		public static final int RESULT_CODE_DWONLOAD = 5;
		public static final int RESULT_CODE_TO_CLOUD = 6;
		public static final int RESULT_CODE_EXIT_GROUP = 7;

		public static final int REQUEST_CODE_MAP = 3;
		public static final int REQUEST_CODE_TEXT = 4;
		public static final int REQUEST_CODE_VOICE = 5;
		public static final int REQUEST_CODE_PICTURE = 6;
		public static final int REQUEST_CODE_LOCATION = 7;
		public static final int REQUEST_CODE_NET_DISK = 8;
		public static final int REQUEST_CODE_FILE = 9;
		public static final int REQUEST_CODE_COPY_AND_PASTE = 10;
		public static final int REQUEST_CODE_PICK_VIDEO = 11;
		public static final int REQUEST_CODE_DOWNLOAD_VIDEO = 12;
		public static final int REQUEST_CODE_VIDEO = 13;
		public static final int REQUEST_CODE_DOWNLOAD_VOICE = 14;
		public static final int REQUEST_CODE_SELECT_USER_CARD = 15;
		public static final int REQUEST_CODE_SEND_USER_CARD = 16;
		public static final int REQUEST_CODE_CAMERA = 17;
		public static final int REQUEST_CODE_LOCAL_PICTURE = 18;
		public static final int REQUEST_CODE_CLICK_DESTORY_IMG = 19;
		public static final int REQUEST_CODE_GROUP_DETAIL = 20;
		public static final int REQUEST_CODE_SELECT_VIDEO = 21;
		public static final int REQUEST_CODE_SELECT_FILE = 22;
		public static final int REQUEST_CODE_ADD_TO_BLACKLIST = 23;
	}
}
