/*
 * Runs a three-seat landlord card game on a full-screen MIDP Canvas. startGame launches a thread
 * that runs run, which paces each pass to 70 ms. On each pass it updates according to gameState
 * (loading, menus, play) and, during play, according to the cardState sub-state, then calls
 * repaint and serviceRepaints so that paint draws that state before the next tick. keyPressed and
 * keyReleased turn key codes into flags in the static keyState array, which the loop reads and
 * clearKeys wipes. On the confirm, exit, pause and SMS screens the raw code goes into lastKey
 * instead, and paint reads it and changes state itself. Seat data lives in the shared static
 * players array that CardRules reads and changes, coins persist through CoinStore, and an SMS send
 * count persists through a record store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * A single object serves as both the screen and the Runnable that drives the loop. The constructor
 * loads the clouds, the record, the splash images and the coins, so it has to finish before
 * startGame starts the thread.
 */
public final class LandlordCanvas extends Canvas
		implements 
		Runnable{
	/**
	 * Holds 0 until the left soft key is pressed on the SMS screen, which sets it to 1 so
	 * drawSmsConfirm covers the screen with a progress bar; a key on screen 102 puts it back to 0.
	 */
	int sendState;
	/**
	 * Length of the SMS progress bar, grown by one pixel per paint and reset to 0 once it passes
	 * viewWidth - 20.
	 */
	private int scrollX;
	private String smsMessage = "信息发送中，请稍候...\n";
	private String portalUrl = "http://portal.example";// 游戏门户地址
	// 短信端口号
	String smsPort = "10660000";
	// 短信指令代码
	String smsCommand = "SMS_COMMAND_PLACEHOLDER";
	/**
	 * Size used only by the SMS and cloud drawing; the game screens use canvasWidth and
	 * canvasHeight instead.
	 */
	private int viewWidth = 240;
	private int viewHeight = 320;
	/**
	 * Raw key codes compared with lastKey; keyPressed rewrites -21 and -22 to the two soft-key
	 * values before storing.
	 */
	private int softKeyLeft = -6;
	private int softKeyRight = -7;
	private int keyUp = -1;
	private int keyDown = -2;
	/**
	 * The last raw key seen on a modal screen. paint consumes it and sets it to 9999, meaning
	 * none, after every check, so each press is acted on by at most one paint.
	 */
	private static int lastKey;
	/**
	 * The single int kept in record 1 of the record store, read by loadRecord and written by
	 * saveRecord.
	 */
	public int sentCount;// 已发数

	private String statusText;

	GameSession gameSession;
	boolean introShown;

	/**
	 * Vertical scroll of the SMS notice text, moved one font height per up or down key.
	 */
	private int textOffset;
	private String[] wrappedLines;
	/**
	 * Set by wrapText to the row at which a '&' split the text; drawSmsConfirm turns the text red
	 * from that row on.
	 */
	private int highlightLine;
	/**
	 * The '&' inside this text forces a line break in wrapText and marks where the highlighted
	 * part starts.
	 */
	private String smsNotice = "继续游戏您将选择使用由示例通信公司提供的短信互动业务，共需4元，发送短信4条，信息费1元/条（不含通信费），继续点播开始享受服务，返回则不扣费。客服电话：4000000000.&QQ斗地主,这里汇聚着天下斗地主高手,只要你对这个感兴趣,觉得自己在这方面有特长,那就来挑战吧,参加QQ斗地主争霸大赛,成为天下的地主中的霸者。";

	private Image sceneImage;
	/**
	 * Timing for the two-image scene animation in paint state 60: the image switches when one
	 * second has passed since lastSceneTime.
	 */
	private long lastFrameTime = 0;
	private long lastSceneTime = 0;
	private int sceneFrame = 0;

	/**
	 * Three cloud images scrolled by drawClouds; cloudX holds their current left edges.
	 */
	private Image[] cloudImages;
	private int[] cloudX;
	private static Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Stays true until the splash has run for 60 paints; while it is true, keyPressed records no
	 * game keys.
	 */
	private boolean loading = true;
	private Image[] frameImages = null;
	private Image coverImage = null;
	private Image coverImage2 = null;
	/**
	 * Counts main-menu paints: values 1 to 4 show coverImage and 5 to 9 show coverImage2, after
	 * which it wraps to 0, giving a two-frame flicker.
	 */
	private int coverFrame;

	/**
	 * Eight images: indices 0 to 5 are the portraits passed to drawMessageBox, and 6 and 7 are the
	 * bid box and the bid-option strip.
	 */
	private Image[] playerImages = null;

	private Image backgroundImage = null;

	/**
	 * Loaded into uiImages in the same order: 0 and 1 are the splash logos, 2 is the about
	 * background and 3 is the help background.
	 */
	private String[] imageNames = { "logo0.png", "logo1.png", "aboul.png",
			"help.png" };
	private Image[] uiImages;
	public static Image giveUpImage = null;
	public static Image markImage = null;
	private Image sideImage = null;
	private Image winImage = null;
	private Image failImage = null;
	private Image resultBgImage = null;
	public static Image cardImage = null;
	public static Image highlightCardImage = null;
	private static Image verticalCardImage = null;
	/**
	 * Top-left anchor for message boxes and the bid box. A new game sets it from playerImages[0]
	 * so that the portrait sits roughly mid-screen.
	 */
	private static int centerX;
	private static int centerY;

	private static Graphics mainGraphics;

	/**
	 * Ticks spent in the intro state; updateIntro leaves it on the 25th tick, about 1.75 s at 70
	 * ms a tick.
	 */
	private static int delayCounter = 0;

	// 按键状态：0上 1下 2左 3右 4确定 5数字0 15右软键 16左软键 17# 18*
	private static byte[] keyState = new byte[19];
	private static byte[] prevKeyState = new byte[19];

	/**
	 * Main-menu selection, 0 to 4. resetGame sets it to 7 so that neither the red text in
	 * drawShadowText nor the exit check in paint, which needs 4, applies during play.
	 */
	private static int menuIndex = 0;
	/**
	 * Ticks per dealt card in the dealing animation: the card shown is animCounter / stepSize, so
	 * 17 cards at 2 ticks each take 34 ticks.
	 */
	private int stepSize = 2;

	private int animCounter = 0;

	/**
	 * A computer seat acts only once waitCounter exceeds waitLimit, that is after four ticks in
	 * cardState 0.
	 */
	private int waitCounter = 0;

	private int waitLimit = 3;

	/**
	 * The pause states count delayTimer up and move on once it exceeds delayLimit, that is after
	 * seven ticks or about 490 ms; the tool hint in state 17 waits more than twice as long.
	 */
	private int delayTimer = 0;

	private int delayLimit = 6;

	/**
	 * A blink or announcement lasts until blinkCounter passes blinkLimit; paint shows state 8's
	 * portrait only while the counter is below 3/4 of it, which is 12.
	 */
	private int blinkLimit = 16;

	private int blinkCounter = 0;

	/**
	 * The seat to move: 0 is the human, 1 the next seat and 2 the previous one, and turns go 1 to
	 * 2 to 0; -1 means no landlord has been chosen yet.
	 */
	private int turnPlayer = -1;

	/**
	 * The seat whose hand is the one to beat. When it equals the seat to move, that seat leads
	 * freely, since everyone else passed or the round has just begun.
	 */
	private int lastPlayer = -1;

	/**
	 * Bid option under the cursor, 0 to 3. The bid is 3 - selectIndex, so option 3 yields 0, which
	 * is stored as -1 (pass).
	 */
	private int selectIndex = 0;

	public static LandlordCanvas instance;

	public static int canvasWidth = 240;

	public static int canvasHeight = 320;

	/**
	 * Static, shared with CardRules; the index is the same seat number used by turnPlayer,
	 * lastPlayer and landlordPlayer.
	 */
	public static PlayerSeat[] players = new PlayerSeat[] { new PlayerSeat(0),
			new PlayerSeat(1), new PlayerSeat(2) };

	private String[] playerLabels = { "玩 家", "下 家", "上家" };

	/**
	 * The cardState that was active when the pause menu (7) opened, restored by its first item.
	 */
	private int savedCardState = 0;

	private int menuSelect = 0;

	// 最先出完牌的玩家序号
	private int finishedPlayer = -1;

	// 游戏结果类型
	private int resultType = 0;

	private static final int RESULTSTATE_FAIL = 0;
	private static final int RESULTSTATE_WIN = 1;

	public int landlordPlayer = -1;
	/**
	 * Three packed card codes that bidding adds to the landlord with CardRules.addCard, the same
	 * call used for the value * 100 + card codes elsewhere.
	 */
	public static int[] bottomCards = new int[3];

	// 最后出牌
	private Hand lastHand = new Hand(0, 0, 0);

	// 底分
	private int baseScore = 0;

	// 积分倍率
	private int multiplier = 1;

	private Image[] toolImages = null;
	private Image handIcon = null;
	private Image[] shopImages = null;

	/**
	 * Loaded from CoinStore at construction and at each resetGame, and saved back after a result
	 * is confirmed and after each purchase.
	 */
	private int coins = 0;
	/**
	 * Indexed by shopSelect, like tipTexts: 0 is the steal tool (* key), 1 the reshuffle (0 key)
	 * and 2 the bomb (# key).
	 */
	private int[] prices = { 30, 25, 20 };
	private int[] toolCounts = { 1, 1, 1 };

	private int shopSelect = 0;
	private BuyDialog buyDialog;
	private boolean buyDialogOpen = false;
	private int dialogChoice = 0;
	private boolean purchaseDone = false;
	private String hintText = "";
	/**
	 * Counts main-menu ticks while slideX is past slideLimit, and wraps to 0 just below
	 * Integer.MAX_VALUE so it cannot overflow; any menu key resets it.
	 */
	private int idleTicks;

	/**
	 * Makes only the first game after launch open with the scrolling help (cardState 19); later
	 * games go straight to the deal intro (8).
	 */
	private boolean firstRun = true;
	private String helpText = "偷牌:(按*键使用)\n将其他两家最大的一张手牌和你手中最小的手牌交换;\n换牌:(按0键使用)\n三家手牌混到一起重新洗牌后再按照原先各家手牌数量发给各家;\n炸弹:(按#键使用)\n能管所有牌型";

	/**
	 * Counts paints: up to 30 shows logo 0 and 31 to 59 shows logo 1. From 60 on, the current
	 * state is drawn, and counting stops at 92.
	 */
	private int splashTimer = 60;
	/**
	 * Set by the right soft key on the exit screen; paint then ends the app, but only while
	 * menuIndex is still 4.
	 */
	private boolean exitRequested;
	private int slideLimit = 86;
	private int slideX = canvasWidth;
	private String[] mainMenuItems = { "开始游戏", "更多游戏", "游戏帮助", "游戏关于", "游戏退出" };
	/**
	 * Positions of toolImages: entry 0 holds the coin count, and entries 2 to 4 are drawn only
	 * while the matching toolCounts entry is above 0.
	 */
	private int[] toolX = { 3, 60, 90, 117, 146 };
	private int[] toolY = { 0, 0, 3, 3, 3 };
	/**
	 * Bottom bar of the lost-game result screen: menuWidth is 240 - 4 = 236, at y 298 and 20 tall.
	 */
	private int menuX = 2;
	private int menuY = 298;
	private int menuWidth = canvasWidth - (menuX << 1);
	private int menuHeight = 20;
	private String[] continueMenu = { "继续游戏", "购买道具" };
	private static Font menuFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Used to right-align continueMenu[1] inside the bar, with menuPadding kept from the right
	 * edge.
	 */
	private int continueTextWidth = menuFont.charsWidth(
			continueMenu[0].toCharArray(), 0, continueMenu[0].length());

	private int menuTextHeight = menuFont.getHeight();

	private int menuPadding = 3;
	/**
	 * One description per shop item, indexed by shopSelect and passed to BuyDialog as its message.
	 */
	private String[] tipTexts = {
			"将其他两家最大的一张手牌和你手中最小的手牌交换,<右软键返回>",
			"三家手牌混到一起重新洗牌，之后再按照原先各家手牌数量发给各家,<右软键返回>",
			"这个炸弹道具可以在牌局进行中使用，牌形大小比普通四张牌组成的炸弹大，比大小王组成的炸弹小,道具炸弹不作分数翻倍计算,<右软键返回>" };

	private String dialogMessage = "";

	private int dialogPadding = 6;

	private String backLabel = "返回";

	private int backLabelWidth = buttonFont.stringWidth(backLabel);

	private int backLabelHeight = buttonFont.getHeight();

	/**
	 * The help box starts 23 px in and 33 px down, so dialogWidth is 240 - 46 = 194 and
	 * dialogHeight is 320 - 66 = 254.
	 */
	private int dialogX = 23;

	/**
	 * Top y of the scrolling help text, moved up 2 px per tick by updateHelpScroll.
	 */
	private int helpScrollY = 66;

	private int helpTop = 33;

	private int dialogWidth = canvasWidth - (dialogX << 1);

	private int dialogHeight = canvasHeight - (helpTop << 1);

	/**
	 * The shop box is 100 wide and 7 rows of 16 px (112) tall, centred at (70, 104); icons sit at
	 * x 83 and the hand marker at 83 + 42 + 13 = 138.
	 */
	private int shopItemWidth = 42;

	private int shopRowHeight = 16;

	private int shopBoxWidth = 100;

	private int shopBoxHeight = shopRowHeight * 7;

	private int shopBoxX = (canvasWidth - shopBoxWidth) / 2;

	private int shopBoxY = (canvasHeight - shopBoxHeight) / 2;

	private int shopIconX = shopBoxX + 13;

	private int shopSelectX = shopIconX + shopItemWidth + 13;

	/**
	 * Left edge of the 146-wide buy bar at y 282: (240 - 146) / 2 = 47. The price, yes/no and
	 * message text are placed relative to it.
	 */
	private static int buyBoxX = (canvasWidth - 146) / 2;

	private int buyLabelX = buyBoxX + 10;

	/**
	 * Centres a line of buttonFont inside the 30 px bar that starts at y 282, lifted by 3 px.
	 */
	private int buyLabelY = 282 + (30 - buttonFont.getHeight()) / 2 - 3;

	private int yesX = buyLabelX + 60;

	private int yesY = 282 + (30 - buttonFont.getHeight()) / 2 + 6;

	private int noX = buyLabelX + 100;

	private int choiceMarkerOffset = 13;

	private int choiceY = yesY + 3;

	private String[] pauseMenuItems = { "返回游戏", "游戏帮助", "回主菜单" };

	/**
	 * The pause box is 119 x 146, centred at (60, 87). The gap splits the free height evenly
	 * above, between and below the three labels: with a 16 px font it is (146 - 48) / 4 = 24.
	 */
	private int pauseBoxWidth = 119;

	private int pauseBoxHeight = 146;

	private int pauseBoxX = (canvasWidth - pauseBoxWidth) / 2;

	private int pauseBoxY = (canvasHeight - pauseBoxHeight) / 2;

	private int pauseLabelWidth = buttonFont.stringWidth(pauseMenuItems[0]);

	private int pauseLabelHeight = buttonFont.getHeight();

	private int pauseItemGap = (pauseBoxHeight - pauseLabelHeight
			* pauseMenuItems.length)
			/ (pauseMenuItems.length + 1);

	/**
	 * Every label starts at the x that centres the first one, and the hand icon is drawn right
	 * after that first label's width.
	 */
	private int pauseLabelX = (canvasWidth - pauseLabelWidth) / 2;

	private int pauseLabelY = pauseBoxY + pauseItemGap;

	private long frameStart;

	private long frameTime;

	/**
	 * Target length of one loop pass; run sleeps for whatever part of it the update and paint did
	 * not use.
	 */
	private long frameMillis = 70;

	/**
	 * The loop in run continues while this is non-zero; the exit path in paint sets it to 0.
	 */
	private int running = 0;

	private static Thread gameThread = null;

	/**
	 * Top-level screen: 0 loading, 1 intro, 2 main menu, 3 in game, 4 and 5 help, 44 about, 60
	 * scene, 102 SMS sent, 110 back-to-menu confirm, 111 exit confirm, 112 exit screen, 115
	 * open-portal screen, 116 paused, 888 SMS confirm.
	 */
	private int gameState = 0;

	/**
	 * Sub-state while gameState is 3: 0 computer move, 1 human turn, 2 dealing, 3 and 4 pauses
	 * after seats 1 and 2, 7 pause menu, 8 and 9 deal intro, 10 human pass, 11 result, 12 landlord
	 * announcement, 13 press to see result, 14 shop, 16 bidding, 17 tool hint, 19 help scroll.
	 */
	private int cardState = 2;

	private static Font textFont;

	private static Font buttonFont;

	/**
	 * Loading bar geometry: 145 x 7 at y 150, filled in proportion to loadStep.
	 */
	private int loadBarWidth = 145;

	private int loadBarHeight = 7;

	private int loadBarY = 150;

	private int loadStep = 0;

	private static Font infoFont;

	private Image infoImage;

	// 暂停前的游戏状态和牌局状态
	private int[] savedState = { 999, 888 };

	static {
		// Fonts are set in a static initializer, which runs before any instance field initializer,
		// so backLabelWidth, buyLabelY and the other buttonFont-based fields can already measure
		// text.
		textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		buttonFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		infoFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
	}

	/**
	 * Only the splash, cloud and record data are loaded here; the larger images follow in steps
	 * during gameState 0 so that each tick stays short.
	 */
	public LandlordCanvas() {
		super.setFullScreenMode(true);
		loadImages();

		loadRecord();

		loadImage("/d.png");
		instance = this;
		canvasWidth = 240;
		canvasHeight = 320;
		running = 1;
		gameState = 0;
		// An image that fails to load leaves its entry null, and the splash and the help and about
		// pages draw these entries directly.
		uiImages = new Image[imageNames.length];
		for (int i = 0; i < imageNames.length; i++) {
			try {
				uiImages[i] = Image.createImage("/" + imageNames[i]);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// Coins are read once here so the toolbar has a value before the first game calls
		// resetGame.
		CoinStore store = new CoinStore();
		coins = store.load();
		store.flush();
	}

	/**
	 * Each pass updates one state, then repaint followed by serviceRepaints blocks until paint has
	 * drawn that state, so updates and paints alternate. For example, a pass that took 20 ms
	 * sleeps 50 ms.
	 */
	public final void run() {
		while (running != 0) {
			frameStart = System.currentTimeMillis();
			switch (gameState) {
			case 0:
				// 分步载入图片
				switch (++loadStep) {
				case 2:
					coverImage = loadImageOrBlank("/cover.png");
					coverImage2 = loadImageOrBlank("/cover1.png");
					break;
				case 3:
					backgroundImage = loadImageOrBlank("/bg.png");
					cardImage = loadImageOrBlank("/card.png");
					highlightCardImage = loadImageOrBlank("/hcard.png");
					verticalCardImage = loadImageOrBlank("/vcard.png");
					markImage = loadImageOrBlank("/mk.png");
					giveUpImage = loadImageOrBlank("/giveup.png");
					break;
				case 4:
					playerImages = new Image[8];
					for (int i = 0; i < playerImages.length; i++) {
						playerImages[i] = loadImageOrBlank("/player_" + i
								+ ".png");
					}
					sideImage = loadImageOrBlank("/m.png");
					break;
				case 5:
					winImage = loadImageOrBlank("/win.png");
					failImage = loadImageOrBlank("/fail.png");
					resultBgImage = loadImageOrBlank("/resultbg.png");
					break;
				case 6:
					toolImages = new Image[5];
					for (int i = 0; i < toolImages.length; i++) {
						toolImages[i] = loadImageOrBlank("/tool_" + i + ".png");
					}
					handIcon = loadImageOrBlank("/hand.png");
					break;
				case 7:
					shopImages = new Image[3];
					for (int i = 0; i < shopImages.length; i++) {
						shopImages[i] = loadImageOrBlank("/buy_" + i + ".png");
					}
					break;
				case 21:
					// Flags pressed during loading are cleared so they cannot act as a menu
					// choice.
					gameState = 2;
					clearKeys();
					break;
				default:
					break;
				}
				break;
			case 1:
				updateIntro();
				break;
			case 2:
				updateMainMenu();
				break;
			case 3:
				// 左软键打开暂停菜单
				if (keyState[16] == 1 && cardState != 7 && cardState != 14
						&& cardState != 11) {
					savedCardState = cardState;
					cardState = 7;
					clearKeys();
				}

				switch (cardState) {
				// Computer turn. After the wait, a seat that leads picks a hand with handOf, while
				// a seat that must follow asks findBeat for one that beats lastHand. A hand of
				// rank 5 or more doubles the multiplier, and an empty hand ends the game.
				case 0:
					waitCounter++;
					if (waitCounter > waitLimit) {
						if (cardState != 11) {
							if (turnPlayer != 0) {
								if (lastPlayer == turnPlayer) {
									Hand hand = CardRules
											.handOf(players[turnPlayer]);
									CardRules.applyHand(hand,
											players[turnPlayer]);
									if (hand.rank >= 5) {
										multiplier <<= 1;
									}
									lastHand = hand;
									lastPlayer = turnPlayer;
									if (players[turnPlayer].cards.size() == 0
											&& finishedPlayer == -1) {
										finishedPlayer = turnPlayer;
										computeScores();
										cardState = 13;
									}
								} else {
									ScoreResult result = CardRules.findBeat(
											lastHand, players[turnPlayer],
											lastPlayer);
									if (result != null) {
										CardRules.applyHand(result.hand,
												players[turnPlayer]);
										if (result.hand.rank >= 5) {
											multiplier <<= 1;
										}
										lastHand = result.hand;
										lastPlayer = turnPlayer;
										if (players[turnPlayer].cards.size() == 0
												&& finishedPlayer == -1) {
											finishedPlayer = turnPlayer;
											computeScores();
											cardState = 13;
										}
									} else {
										// A null result from findBeat is a pass: the seat's shown
										// cards are cleared, which is what paint checks to print
										// the pass message.
										players[turnPlayer].playedValues
												.removeAllElements();
										players[turnPlayer].played
												.removeAllElements();
									}
								}
							}
							if (cardState != 13) {
								// Routes to a per-seat pause: seat 1 goes to state 3, which hands
								// the turn to seat 2, and seat 2 goes to state 4, which hands it
								// to seat 0. When turnPlayer is already 0, state 0 just leads into
								// the human turn (1).
								if (turnPlayer > 2) {
									turnPlayer = 0;
								}
								if (turnPlayer == 1) {
									cardState = 3;
								} else if (turnPlayer == 2) {
									cardState = 4;
								} else if (turnPlayer == 0) {
									cardState = 1;
								}
							}
						}
					}
					break;
				// Human turn. The tool keys *, 0 and # each use up one tool if allowed and show
				// hintText through state 17, which returns to 1 after more than 12 ticks; the
				// arrow keys move the cursor and pick cards.
				case 1:
					if (keyState[18] != 0) {
						// The steal takes the card at index 0 from each opponent and the last two
						// cards of the player's hand, so the player needs at least two cards for
						// it.
						if (toolCounts[0] > 0 && players[0].cards.size() >= 2) {
							toolCounts[0]--;
							hintText = "玩家使用的<偷牌>道具";
							if (players[0].cards.size() >= 2) {
								int nextCard = CardRules.valueAt(
										players[1].cards, 0);
								int nextValue = CardRules.valueAt(
										players[1].values, 0);
								// Each card is packed as value * 100 + card before the Vector
								// entries are removed, so addCard can rebuild both lists from one
								// int. For example, value 3 and card 12 give 312. The other three
								// cards below use the same packing.
								int nextCode = nextValue * 100 + nextCard;
								int prevCard = CardRules.valueAt(
										players[2].cards, 0);
								int prevValue = CardRules.valueAt(
										players[2].values, 0);
								int prevCode = prevValue * 100 + prevCard;
								players[1].cards.removeElementAt(0);
								players[1].values.removeElementAt(0);
								players[2].cards.removeElementAt(0);
								players[2].values.removeElementAt(0);
								int lastCard = CardRules.valueAt(
										players[0].cards,
										players[0].cards.size() - 1);
								int lastValue = CardRules.valueAt(
										players[0].values,
										players[0].values.size() - 1);
								int lastCode = lastValue * 100 + lastCard;
								int secondCard = CardRules.valueAt(
										players[0].cards,
										players[0].cards.size() - 2);
								int secondValue = CardRules.valueAt(
										players[0].values,
										players[0].values.size() - 2);
								int secondCode = secondValue * 100 + secondCard;
								// Each removal uses the current size, so the second call removes
								// what was the second-to-last card before the first removal.
								players[0].cards.removeElementAt(players[0].cards
										.size() - 1);
								players[0].values
										.removeElementAt(players[0].values
												.size() - 1);
								players[0].cards.removeElementAt(players[0].cards
										.size() - 1);
								players[0].values
										.removeElementAt(players[0].values
												.size() - 1);
								// The player's last card goes to seat 1 and the second-to-last to
								// seat 2, while the player gets both opponents' cards, so every
								// hand keeps its size.
								CardRules.addCard(players[1], lastCode);
								CardRules.addCard(players[2], secondCode);
								CardRules.addCard(players[0], nextCode);
								CardRules.addCard(players[0], prevCode);
								CardRules.sortCards(players[0]);
								CardRules.sortCards(players[1]);
								CardRules.sortCards(players[2]);
							}
						} else {
							hintText = "无法使用<偷牌>道具";
						}
						clearKeys();
						cardState = 17;
					} else if (keyState[5] != 0) {
						if (toolCounts[1] > 0) {
							toolCounts[1]--;
							hintText = "玩家使用的<换牌>道具";
							shuffleCards();
						} else {
							hintText = "无法使用<换牌>道具";
						}
						clearKeys();
						cardState = 17;
					} else if (keyState[17] != 0) {
						// The bomb clears all shown cards and makes the player lastPlayer, so the
						// next confirm starts a free lead; it is refused while the player is
						// already the last to have played.
						if (toolCounts[2] > 0 && lastPlayer != 0) {
							toolCounts[2]--;
							hintText = "玩家使用的<炸弹>道具";
							for (int i = 0; i < 3; i++) {
								if (players[i].played.size() > 0) {
									players[i].played.removeAllElements();
								}
								players[i].playedValues.removeAllElements();
							}
							lastPlayer = 0;
						} else {
							hintText = "无法使用<炸弹>道具";
						}
						clearKeys();
						cardState = 17;
					}
					// The cursor counts from 1, so cursor - 1 is the card index; up adds that
					// index to selected unless it is already there.
					if (keyState[0] == 1 || keyState[0] == 3) {
						boolean alreadySelected = false;
						for (int i = 0; i < players[0].selected.size(); i++) {
							int t = CardRules.valueAt(players[0].selected, i);
							if (t == (players[0].cursor - 1)) {
								alreadySelected = true;
								break;
							}
						}
						// The pass slot past the last card holds no card to pick.
						if (!alreadySelected && players[0].cursor <= players[0].cards.size()) {
							int index;
							int cardIndex = players[0].cursor - 1;
							// The insertion point keeps selected in ascending order with no
							// duplicates. The play loop on select depends on that order to
							// correct indices while removing.
							for (index = 0; index < players[0].selected.size(); index++) {
								if (cardIndex < CardRules.valueAt(
										players[0].selected, index)) {
									break;
								}
							}
							players[0].selected.insertElementAt(new Integer(
									players[0].cursor - 1), index);
						}
						clearKeys();
					} else if (keyState[1] == 1 || keyState[1] == 3) {
						for (int i = 0; i < players[0].selected.size(); i++) {
							int t = CardRules.valueAt(players[0].selected, i);
							if ((players[0].cursor - 1) == t) {
								players[0].selected.removeElementAt(i);
								break;
							}
						}
						clearKeys();
					} else if (keyState[2] == 1 || keyState[2] == 3) {
						if (players[0].cards.size() > 0) {
							players[0].cursor--;
							clearKeys();
						}
					} else if ((keyState[3] == 1 || keyState[3] == 3)
							&& players[0].cards.size() > 0) {
						players[0].cursor++;
						clearKeys();
					}
					// When leading, the cursor wraps over 1..size. When following, size + 1 is an
					// extra pass slot: with 10 cards a cursor of 0 becomes 11 when following and
					// 10 when leading.
					if (lastPlayer == 0) {
						players[0].cursor = players[0].cursor < 1 ? players[0].cards
								.size() : players[0].cursor;
						players[0].cursor = players[0].cursor > players[0].cards
								.size() ? 1 : players[0].cursor;
					} else {
						players[0].cursor = players[0].cursor < 1 ? players[0].cards
								.size() + 1 : players[0].cursor;
						players[0].cursor = players[0].cursor > players[0].cards
								.size() + 1 ? 1 : players[0].cursor;
					}
					// Confirm on a card, or with an empty hand, tries to play the selection, and
					// confirm on the pass slot passes (state 10). Either way the selection is
					// cleared and the cursor goes back to the last card.
					if (keyState[4] == 1) {
						if (players[0].cursor <= players[0].cards.size()
								|| players[0].cards.size() <= 0) {
							Vector handCards = new Vector();
							for (int i = players[0].selected.size() - 1; i >= 0; i--) {
								int k = CardRules.valueAt(players[0].selected, i);
								handCards.addElement(players[0].cards
										.elementAt(k));
							}
							if (handCards.size() > 0) {
								// bestHand returns null when the cards form no valid hand; nothing
								// is played then, but the selection is still dropped.
								Hand hand = CardRules.bestHand(handCards);
								if (hand != null) {
									if (lastHand == null) {
										lastHand = new Hand(0, 0, 0);
									}
									// A free lead replaces lastHand with an empty Hand so that any
									// valid hand beats it.
									if (lastPlayer == 0) {
										lastHand = new Hand(0, 0, 0);
									}
									if (CardRules.beats(lastHand, hand)
											|| lastHand == null) {
										// Any hand of rank 5 or more doubles the multiplier. The
										// computer seats' turn applies the same rule.
										if (hand.rank >= 5) {
											multiplier <<= 1;
										}
										players[0].played.removeAllElements();
										players[0].playedValues
												.removeAllElements();
										for (int i = 0; i < players[0].selected
												.size(); i++) {
											// Because selected is ascending, each earlier removal
											// shifts later cards one place left: selection {2, 5,
											// 6} removes indices 2, 4 and 4.
											int index = CardRules.valueAt(
													players[0].selected, i)
													- i;
											players[0].played
													.addElement(players[0].cards
															.elementAt(index));
											players[0].playedValues
													.addElement(players[0].values
															.elementAt(index));
											players[0].cards
													.removeElementAt(index);
											players[0].values
													.removeElementAt(index);

											if (players[0].cards.size() == 0
													&& finishedPlayer == -1) {
												finishedPlayer = 0;
												computeScores();
											}
											cardState = 0;
											waitCounter = 0;
											lastPlayer = 0;
											turnPlayer = 1;
										}
										lastHand = hand;
									}
								}

								players[0].selected.removeAllElements();
								players[0].cursor = players[0].cards.size();
							}
						} else {
							players[0].playedValues.removeAllElements();
							players[0].played.removeAllElements();
							players[0].selected.removeAllElements();
							players[0].cursor = players[0].cards.size();
							cardState = 10;
						}
						clearKeys();
					}
					// Ending the game here as well covers a hand emptied during the play loop
					// above.
					if (finishedPlayer != -1) {
						cardState = 13;
					}
					break;
				case 2:
					// Dealing animation: one more card is revealed every stepSize ticks, and once
					// all of them are shown, bidding (16) starts.
					animCounter++;
					if (animCounter / stepSize < players[0].cards.size()) {
						cardState = 2;
						break;
					}
					cardState = 16;
					animCounter = 0;
					break;
				case 3:
					delayTimer++;
					if (delayTimer > delayLimit) {
						delayTimer = 0;
						waitCounter = 0;
						turnPlayer = 2;
						cardState = 0;
					}
					break;
				case 4:
					delayTimer++;
					if (delayTimer > delayLimit) {
						delayTimer = 0;
						waitCounter = 0;
						turnPlayer = 0;
						cardState = 0;
					}
					break;
				case 6:
					delayTimer++;
					if (delayTimer > delayLimit) {
						delayTimer = 0;
						cardState = 0;
					}
					break;
				// Pause menu: up and down wrap over the three items. Confirm either restores the
				// saved sub-state, opens help (gameState 4, which returns here with cardState
				// still 7) or asks to go back to the menu (110).
				case 7:
					if (keyState[0] != 1 && keyState[0] != 3) {
						if (keyState[1] == 1 || keyState[1] == 3) {
							menuSelect++;
							clearKeys();
						}
					} else {
						menuSelect--;
						clearKeys();
					}
					menuSelect = menuSelect < 0 ? pauseMenuItems.length - 1
							: menuSelect;
					menuSelect = menuSelect > pauseMenuItems.length - 1 ? 0
							: menuSelect;
					if (keyState[4] == 1) {
						switch (menuSelect) {
						case 0:
							cardState = savedCardState;
							break;
						case 1:
							gameState = 4;
							break;
						case 2:
							gameState = 110;
							break;
						default:
							break;
						}
						menuSelect = 0;
						clearKeys();
					}
					break;
				// State 8 lasts a single tick before the blink state 9, which moves on to dealing
				// (2) after more than 16 ticks.
				case 8:
					cardState = 9;
					blinkCounter++;
					if (blinkCounter > blinkLimit) {
						cardState = 9;
						blinkCounter = 0;
					}
					break;
				case 9:
					blinkCounter++;
					if (blinkCounter > blinkLimit) {
						cardState = 2;
						blinkCounter = 0;
					}
					break;
				// After the human passes, the turn goes to seat 1 once the delay ends.
				case 10:
					delayTimer++;
					if (delayTimer > delayLimit) {
						delayTimer = 0;
						waitCounter = 0;
						turnPlayer = 1;
						cardState = 0;
					}
					break;
				// After a win any key starts a new game. After a loss the right soft key opens the
				// shop (14) and the left soft key starts a new game, matching the two labels paint
				// draws on the bottom bar.
				case 11:
					if (resultType == RESULTSTATE_WIN) {
						for (int i = 0; i < keyState.length; i++) {
							if (keyState[i] != 0) {
								resetGame();
							}
						}
						break;
					}
					if (resultType == RESULTSTATE_FAIL) {
						if (keyState[15] != 0) {
							cardState = 14;
							int buyLabelTop = (30 - buttonFont.getHeight()) / 2;
							// The int array is handed unchanged to BuyDialog; its first values
							// place it on the buy bar that drawBuyDialog draws at y 282.
							int[] buyDialogLabelInfo = { buyBoxX + 3, 282,
									140, 30, buyBoxX, buyLabelTop, 1, 2 };
							buyDialog = new BuyDialog(mainGraphics,
									tipTexts[shopSelect], buyDialogLabelInfo);
							buyDialogOpen = true;
							purchaseDone = false;

							clearKeys();
						} else if (keyState[16] != 0) {
							resetGame();
							clearKeys();
						}
					}
					break;
				// The announcement blinks, then the landlord leads: the human turn (1) if that is
				// seat 0, otherwise the computer turn (0).
				case 12:
					blinkCounter++;
					if (blinkCounter > blinkLimit) {
						if (turnPlayer == 0) {
							cardState = 1;
						} else {
							cardState = 0;
						}
						blinkCounter = 0;
					}
					break;
				case 13:
					// Confirm adds the human's payout, which may be negative, to coins and saves
					// it before the result screen; clearKeys every tick means only a press during
					// this tick counts.
					if (keyState[4] == 1) {
						coins += players[0].payout;
						CoinStore store = new CoinStore();
						store.save(coins);
						store.flush();
						cardState = 11;
					}
					clearKeys();
					break;
				// Shop. While buyDialogOpen is true the arrows cycle items 0 to 2 and confirm asks
				// yes or no; in that mode the arrows toggle dialogChoice. A yes buys the item only
				// if none is owned and coins cover the price; for example, 40 coins and price 30
				// leave 10.
				case 14:
					if (keyState[0] >= 1 || keyState[2] >= 1) {
						if (buyDialogOpen) {
							shopSelect--;
							shopSelect = shopSelect < 0 ? 2 : shopSelect;
							clearKeys();
							if (buyDialog != null) {
								buyDialog.setMessage(tipTexts[shopSelect]);
							}
						} else {
							if (!purchaseDone) {
								dialogChoice--;
								dialogChoice = dialogChoice < 0 ? 1
										: dialogChoice;
								clearKeys();
							}
						}
					} else if (keyState[1] >= 1 || keyState[3] >= 1) {
						if (buyDialogOpen) {
							shopSelect++;
							shopSelect = shopSelect > 2 ? 0 : shopSelect;
							clearKeys();
							if (buyDialog != null) {
								buyDialog.setMessage(tipTexts[shopSelect]);
							}
						} else {
							if (!purchaseDone) {
								dialogChoice++;
								dialogChoice = dialogChoice > 1 ? 0
										: dialogChoice;
								clearKeys();
							}
						}
					}
					if (keyState[4] >= 1) {
						if (buyDialogOpen) {
							buyDialogOpen = false;
							dialogChoice = 0;
							clearKeys();
						} else {
							if (!purchaseDone) {
								if (dialogChoice == 0) {
									if (toolCounts[shopSelect] > 0) {
										dialogMessage = "已存在,无法购买";
									} else if (coins < prices[shopSelect]) {
										dialogMessage = "金币不够";
									} else {
										toolCounts[shopSelect] += 1;
										coins -= prices[shopSelect];
										dialogMessage = "购买成功";
										CoinStore store = new CoinStore();
										store.save(coins);
										store.flush();
									}
									purchaseDone = true;
								} else {
									buyDialogOpen = true;
								}
								clearKeys();
							} else if (keyState[4] >= 1) {
								purchaseDone = false;
								buyDialogOpen = true;
								clearKeys();
							}
						}
					}
					// The right soft key leaves the shop for the result screen from either mode.
					if (keyState[15] != 0) {
						cardState = 11;
						clearKeys();
					}
					break;
				// Bidding. A bid of 3 wins outright. Otherwise the highest bid wins, with ties
				// going to the lower seat: if the player bids 2 and both others hold -1, seat 0
				// wins with base 2. When every seat passes, seat 1 becomes landlord with base 1.
				case 16:
					if (keyState[0] == 1 || keyState[0] == 3
							|| keyState[2] == 1 || keyState[2] == 3) {
						selectIndex--;
					}
					if (keyState[1] == 1 || keyState[1] == 3
							|| keyState[3] == 1 || keyState[3] == 3) {
						selectIndex++;
					}
					selectIndex = selectIndex > 3 ? 0 : selectIndex;
					selectIndex = selectIndex < 0 ? 3 : selectIndex;
					if (keyState[4] == 1 || keyState[4] == 3) {
						players[0].bid = 3 - selectIndex;
						if (players[0].bid == 0) {
							players[0].bid = -1;
						}
						if (players[0].bid == 3) {
							baseScore = 3;
							turnPlayer = 0;
						} else if (!(players[0].bid == -1
								&& players[1].bid == -1 && players[2].bid == -1)) {
							if (players[1].bid > players[0].bid) {
								if (players[2].bid > players[1].bid) {
									baseScore = players[2].bid;
									turnPlayer = 2;
								} else {
									baseScore = players[1].bid;
									turnPlayer = 1;
								}
							} else {
								if (players[2].bid > players[0].bid) {
									baseScore = players[2].bid;
									turnPlayer = 2;
								} else {
									baseScore = players[0].bid;
									turnPlayer = 0;
								}
							}
						}
						if (turnPlayer == -1) {
							turnPlayer = 1;
							baseScore = 1;
						}
						CardRules.sortCards(players[turnPlayer]);
						lastPlayer = turnPlayer;
						landlordPlayer = turnPlayer;
						// The three cards in bottomCards go to the landlord, who then leads
						// (lastPlayer == turnPlayer).
						for (int i = 0; i < 3; i++) {
							CardRules.addCard(players[landlordPlayer],
									bottomCards[i]);
						}
						cardState = 12;
					}
					clearKeys();
					break;
				// After the tool hint, the human turn resumes with its wait counter reset.
				case 17:
					delayTimer++;
					if (delayTimer > delayLimit << 1) {
						delayTimer = 0;
						waitCounter = 0;
						cardState = 1;
					}
					break;
				case 19:
					updateHelpScroll();
					break;
				default:
					break;
				}
				break;
			case 4:
				// The help screen returns to play on the right soft key; cardState was left at 7,
				// so the pause menu shows again.
				if (keyState[15] >= 1) {
					gameState = 3;
				}
				break;
			default:
				break;
			}

			repaint();
			serviceRepaints();

			try {
				frameTime = System.currentTimeMillis() - frameStart;
				if (frameTime >= 0 && frameTime < frameMillis)
					Thread.sleep(frameMillis - frameTime);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Judges the result from the human's seat: a human landlord wins only by finishing first, and
	 * otherwise the human wins only when the landlord did not finish first.
	 */
	private void computeScores() {
		if (landlordPlayer == 0) {
			if (finishedPlayer != landlordPlayer) {
				resultType = RESULTSTATE_FAIL;
			} else {
				resultType = RESULTSTATE_WIN;
			}
		} else {
			if (finishedPlayer == landlordPlayer) {
				resultType = RESULTSTATE_FAIL;
			} else {
				resultType = RESULTSTATE_WIN;
			}
		}
		// landlordPlayer is fixed at bidding, and finishedPlayer is the first seat to
		// empty its hand. When the landlord finishes, the landlord gets +2 * m * b and the others
		// get -m * b each. For example, m = 2 and b = 3 give +12 / -6 / -6.
		if (landlordPlayer == finishedPlayer) {
			for (int i = 0; i < 3; i++) {
				players[i].payout = multiplier * baseScore;
				if (i == landlordPlayer) {
					players[i].payout <<= 1;
				} else {
					players[i].payout = -players[i].payout;
				}
			}
		} else {
			// When another seat finishes first, each farmer gets +m * b and the landlord gets -2 *
			// m * b; for example, m = 1 and b = 2 give -4 to the landlord and +2 to each farmer.
			for (int i = 0; i < 3; i++) {
				players[i].payout = multiplier * baseScore;
				if (i == landlordPlayer) {
					players[i].payout = -2 * players[i].payout;
				}
			}
		}
		// 春天
		if (landlordPlayer == 0 && players[1].cards.size() == 17
				&& players[2].cards.size() == 17) {
			// If the human is landlord and both opponents still hold all 17 cards, every payout
			// doubles; for example, +12 becomes +24.
			for (int i = 0; i < 3; i++) {
				players[i].payout <<= 1;
			}
		}
	}

	/**
	 * Draws a pile of 9 - count backs, each shifted one pixel up and left. paint passes (dealt
	 * index + 1) / 3, so the pile shrinks as cards are dealt: 9 backs for card 0 and 4 backs for
	 * card 16.
	 */
	private static void drawCardBack(Graphics gfx, int count) {
		count = 9 - count;
		int x = (canvasWidth - verticalCardImage.getWidth()) / 2 + 9;
		int y = (canvasHeight - verticalCardImage.getHeight()) / 2;
		for (int i = 0; i < count; i++) {
			gfx.drawImage(verticalCardImage, x - i, y - i, Graphics.TOP
					| Graphics.LEFT);
		}
	}

	/**
	 * Leaves the intro for the main menu on the first pending key or on the 25th tick.
	 */
	private void updateIntro() {
		delayCounter++;
		int key = 0;
		for (int i = 0; i < keyState.length; i++) {
			if (keyState[i] == 1) {
				key = 1;
				break;
			}
		}
		if (key != 0 || delayCounter == 25) {
			clearKeys();
			gameState = 2;
			delayCounter = 0;
		}
	}

	/**
	 * Up or left selects the previous item and down or right the next, wrapping over the five
	 * items; confirm or the left soft key opens the chosen item.
	 */
	private void updateMainMenu() {
		if (slideX > slideLimit) {
			idleTicks++;
			if (idleTicks > (Integer.MAX_VALUE - 13)) {
				idleTicks = 0;
			}
		}

		if (keyState[0] >= 1 || keyState[2] >= 1) {
			menuIndex--;
			clearKeys();
			idleTicks = 0;
			slideX = canvasWidth;
			menuIndex = menuIndex < 0 ? mainMenuItems.length - 1 : menuIndex;
		} else if (keyState[1] >= 1 || keyState[3] >= 1) {
			menuIndex++;
			clearKeys();
			idleTicks = 0;
			slideX = canvasWidth;
			menuIndex = menuIndex > mainMenuItems.length - 1 ? 0 : menuIndex;
		}

		if (keyState[4] >= 1 || keyState[16] >= 1) {
			switch (menuIndex) {
			case 0:
				// centerX and centerY must be set before resetGame, because the message and bid
				// boxes are placed from them; with a 60 x 60 portrait they are 90 and 125.
				centerX = (canvasWidth - playerImages[0].getWidth()) / 2;
				centerY = (canvasHeight - playerImages[0].getHeight() - 10) / 2;
				resetGame();
				break;
			case 1:
				infoImage = loadImage("/last.png");
				gameState = 115;
				break;
			case 2:
				gameState = 5;
				break;
			case 3:
				gameState = 44;
				break;
			case 4:
				infoImage = loadImage("/last.png");
				gameState = 111;
				break;
			case 5:
				try {
					SK_MIDlet.midlet.platformRequest(portalUrl);
				} catch (ConnectionNotFoundException ex) {
				}
				SK_MIDlet.exit();
				break;
			default:
				break;
			}
			clearKeys();
			idleTicks = 0;
		}
	}

	/**
	 * Besides drawing, this method drives the modal screens (110, 111, 112, 115, 116, 888): the
	 * loop does nothing in those states, so keyPressed stores lastKey and calls repaint, and the
	 * state changes are made here.
	 */
	protected final void paint(Graphics screen) {

		System.out.println("gameStatues=" + gameState);
		System.out.println("cardStatues=" + cardState);

		screen.setColor(0xffffff);
		screen.fillRect(0, 0, canvasWidth, canvasHeight);
		// splashTimer counts paints, not ticks, so repaints requested by keys shorten the splash
		// as well.
		if (splashTimer < 92) {
			splashTimer++;
		}
		if (splashTimer <= 30) {
			screen.drawImage(uiImages[0], canvasWidth / 2, canvasHeight / 2,
					Graphics.VCENTER | Graphics.HCENTER);
		}
		if (splashTimer > 30 && splashTimer < 60) {
			screen.drawImage(uiImages[1], canvasWidth / 2, canvasHeight / 2,
					Graphics.VCENTER | Graphics.HCENTER);
		} else if (splashTimer >= 60) {
			loading = false;
			// Every draw goes through mainGraphics, the Graphics this paint was handed: the host
			// hands a new one after it hides and shows the canvas again.
			mainGraphics = screen;
			switch (gameState) {
			case 0: {
				// The bar fill is loadStep * 145 / 20 - 1 pixels, and the label shows loadStep *
				// 100 / 22 - 1 percent: step 10 gives a 71 px fill and "44%".
				int loadTotal = 20;
				mainGraphics.setClip(0, 0, canvasWidth, canvasHeight);
				mainGraphics.setColor(0x000000);
				mainGraphics.fillRect(0, 0, canvasWidth, canvasHeight);
				if (loadStep <= 20) {
					int startX = (canvasWidth - loadBarWidth) / 2;
					mainGraphics.setClip(startX, loadBarY, loadBarWidth + 1,
							loadBarHeight + 1);
					mainGraphics.setColor(0xff0000);
					mainGraphics.drawRect(startX, loadBarY, loadBarWidth,
							loadBarHeight);
					mainGraphics.setColor(0xff0000);
					if (loadStep > 0) {
						mainGraphics.fillRect(startX + 1, loadBarY + 1, loadStep
								* loadBarWidth / loadTotal - 1,
								loadBarHeight - 1);
					}
					mainGraphics.setFont(textFont);
					mainGraphics.setColor(0xFFFFFF);
					String str = "读取中...".concat(String.valueOf(loadStep * 100
							/ 22 - 1)).concat("%");
					int strLen = textFont.charsWidth(str.toCharArray(), 0,
							str.length());
					int txtX = (canvasWidth - strLen) / 2;
					mainGraphics.setClip(txtX, loadBarY - textFont.getHeight(),
							loadBarWidth, textFont.getHeight());
					mainGraphics.drawString(str, txtX, loadBarY - textFont.getHeight(),
							Graphics.TOP | Graphics.LEFT);
				}
				break;
			}
			case 2:
				// The menu item under the cursor is centred near the bottom: with a 16 px font, y
				// = 320 - 45 + 4 + (29 >> 2) = 286.
				coverFrame++;
				if (coverFrame <= 4) {
					mainGraphics.drawImage(coverImage, 0, 0, Graphics.TOP
							| Graphics.LEFT);
				} else {
					mainGraphics.drawImage(coverImage2, 0, 0, Graphics.TOP
							| Graphics.LEFT);
				}
				if (coverFrame > 8) {
					coverFrame = 0;
				}
				mainGraphics.setClip(0, 0, canvasWidth, canvasHeight);
				drawShadowText(mainGraphics, mainMenuItems[menuIndex],
						canvasWidth >> 1, canvasHeight - 45 + 4
								+ ((45 - smallFont.getHeight()) >> 2),
						Graphics.TOP | Graphics.HCENTER);
				break;
			case 3:
				mainGraphics.drawImage(backgroundImage, 0, 0, Graphics.TOP
						| Graphics.LEFT);
				drawToolBar();
				for (int i = 0; i < 3; i++) {
					players[i].drawPlayed(screen);
				}
				// Hands are hidden while dealing, during the deal intro and in the pause menu,
				// which draw their own content.
				if (cardState != 2 && cardState != 8 && cardState != 9
						&& cardState != 7) {
					players[0].drawHand(mainGraphics);
					players[1].drawSeatLeft(mainGraphics);
					players[2].drawSeatRight(mainGraphics);
				}

				// The clip stays at the side image's bottom-left box, and the image is drawn 9 px
				// to the left so its left strip is cut off; the overlay cases below set their own
				// clip where they need one.
				screen.setClip(0, canvasHeight - sideImage.getHeight(),
						sideImage.getWidth(), sideImage.getHeight());
				mainGraphics.drawImage(sideImage, -9, canvasHeight
						- sideImage.getHeight(), Graphics.TOP | Graphics.LEFT);
				switch (cardState) {
				case 2:
					// While dealing, the pile of backs and the card being dealt are drawn
					// together.
					if (animCounter / stepSize < players[0].cards.size()) {
						drawCardBack(mainGraphics,
								(animCounter / stepSize + 1) / 3);
						players[0].drawHandCard(mainGraphics, animCounter
								/ stepSize);
					}
					break;
				case 3:
					// An empty playedValues during a seat's pause state means findBeat found
					// nothing, so the pass message is shown with that seat's portrait.
					if (players[1].playedValues.size() == 0) {
						drawMessageBox(screen, 1, centerX, centerY, "下家不出");
						break;
					}
					players[1].drawPlayed(screen);
					players[1].drawSeatLeft(mainGraphics);
					break;
				case 4:
					if (players[2].playedValues.size() == 0) {
						drawMessageBox(screen, 2, centerX, centerY, "上家不出");
						break;
					}
					players[2].drawPlayed(mainGraphics);
					players[2].drawSeatRight(mainGraphics);
					break;
				case 6:
					players[0].drawHand(mainGraphics);
					players[1].drawHand(mainGraphics);
					players[2].drawHand(mainGraphics);
					break;
				case 7:
					drawPauseMenu();
					break;
				case 8: {
					if (blinkCounter < blinkLimit * 3 / 4) {
						drawMessageBox(screen, 5, centerX, centerY - 40, " ");
					}
					break;
				}
				case 9: {
					if (blinkCounter < blinkLimit) {
						drawMessageBox(screen, 4, centerX, centerY - 40, " ");
					}
					break;
				}
				case 10:
					drawMessageBox(screen, 0, centerX, centerY, "玩家不出");
					break;
				// The result box is centred on screen, the win or fail banner is drawn 40 px in,
				// and the three payouts are centred in 50 px columns at rows 38, 70 and 102.
				case 11: {
					Font font = Font.getFont(Font.FACE_SYSTEM,
							Font.STYLE_PLAIN, Font.SIZE_SMALL);
					int boxX = (canvasWidth - resultBgImage.getWidth()) / 2;
					int boxY = (canvasHeight - resultBgImage.getHeight()) / 2;
					mainGraphics.setClip(boxX, boxY, resultBgImage.getWidth(),
							resultBgImage.getHeight());
					mainGraphics.drawImage(resultBgImage, boxX, boxY,
							Graphics.TOP | Graphics.LEFT);
					switch (resultType) {
					case RESULTSTATE_FAIL:
						mainGraphics.drawImage(failImage, boxX + 40, boxY,
								Graphics.TOP | Graphics.LEFT);
						break;
					case RESULTSTATE_WIN:
						mainGraphics.drawImage(winImage, boxX + 40, boxY,
								Graphics.TOP | Graphics.LEFT);
						break;
					default:
						break;
					}
					mainGraphics.setFont(font);
					String p0 = String.valueOf(players[0].payout);
					String p1 = String.valueOf(players[1].payout);
					String p2 = String.valueOf(players[2].payout);
					int p0Width = font.stringWidth(p0);
					int p1Width = font.stringWidth(p1);
					int p2Width = font.stringWidth(p2);
					int textHeight = font.getHeight();
					mainGraphics.setColor(0x000000);
					mainGraphics.drawString(p0, boxX + 60 + (50 - p0Width) / 2,
							boxY + 38 + (15 - textHeight) / 2, Graphics.TOP
									| Graphics.LEFT);
					mainGraphics.drawString(p1, boxX + 60 + (50 - p1Width) / 2,
							boxY + 70 + (15 - textHeight) / 2, Graphics.TOP
									| Graphics.LEFT);
					mainGraphics
							.drawString(p2, boxX + 60
									+ (50 - p2Width) / 2, boxY + 102
									+ (15 - textHeight) / 2, Graphics.TOP
									| Graphics.LEFT);
					if (resultType == RESULTSTATE_FAIL) {
						mainGraphics.setColor(0xffffff);
						mainGraphics.setClip(0, menuY - 10, canvasWidth,
								canvasHeight - menuY + 10);
						// The background is redrawn inside the clip so that the bar is drawn over
						// a clean strip.
						mainGraphics.drawImage(backgroundImage, 0, 0,
								Graphics.TOP | Graphics.LEFT);
						mainGraphics.drawRect(menuX, menuY,
								menuWidth + 1, menuHeight + 1);
						mainGraphics.setColor(0xAA6E82);
						mainGraphics.fillRect(menuX + 2, menuY + 2,
								menuWidth - 2, menuHeight - 2);
						mainGraphics.setFont(menuFont);
						mainGraphics.setColor(0xFFF1BD);
						mainGraphics.drawString(continueMenu[0], menuX
								+ menuPadding + 1, menuY
								+ (menuHeight - menuTextHeight) / 2 + 3,
								Graphics.TOP | Graphics.LEFT);
						mainGraphics
								.drawString(continueMenu[1], menuX
										+ menuWidth
										- continueTextWidth
										- menuPadding, menuY
										+ (menuHeight - menuTextHeight)
										/ 2 + 3, Graphics.TOP | Graphics.LEFT);

					}
					break;
				}
				case 12: {
					String selectText = "<" + playerLabels[turnPlayer] + ">"
							+ " 是地主,先出牌";
					if (blinkCounter < blinkLimit) {
						drawMessageBox(screen, 3, centerX, centerY, selectText);
					}
					break;
				}
				case 13:
					drawMessageBox(screen, 3, centerX, centerY, "按<中键>查看结果");
					break;
				case 14:
					drawBuyDialog();
					break;
				case 16: {
					// 叫分选择框
					Image bidImage = playerImages[6];
					// bidOptions is treated as a strip of four equal options. The whole image is
					// drawn at the same place each time and the clip exposes only the quarter at
					// selectIndex; with a 160 px strip, option 2 starts at centerX - 40 + 80.
					Image bidOptions = playerImages[7];
					int width = bidImage.getWidth();
					int height = bidImage.getHeight();
					int optionWidth = bidOptions.getWidth();
					int optionHeight = bidOptions.getHeight();
					mainGraphics.setClip(centerX - 40, centerY - 40, width, height);
					mainGraphics.drawImage(bidImage, centerX - 40, centerY - 40,
							Graphics.TOP | Graphics.LEFT);
					if (selectIndex == 0) {
						mainGraphics.setClip(centerX - 40, (canvasHeight - optionHeight)
								/ 2 + 100, optionWidth / 4, canvasHeight
								- (canvasHeight - optionHeight) / 2 - 100);
						mainGraphics.drawImage(bidOptions, centerX - 40, centerY - 40,
								Graphics.TOP | Graphics.LEFT);
					} else if (selectIndex == 1) {
						mainGraphics.setClip(centerX - 40 + optionWidth / 4,
								(canvasHeight - optionHeight) / 2 + 100,
								optionWidth / 4, canvasHeight
										- (canvasHeight - optionHeight) / 2
										- 100);
						mainGraphics.drawImage(bidOptions, centerX - 40, centerY - 40,
								Graphics.TOP | Graphics.LEFT);
					} else if (selectIndex == 2) {
						mainGraphics.setClip(centerX - 40 + (optionWidth / 4 << 1),
								(canvasHeight - optionHeight) / 2 + 100,
								optionWidth / 4, canvasHeight
										- (canvasHeight - optionHeight) / 2
										- 100);
						mainGraphics.drawImage(bidOptions, centerX - 40, centerY - 40,
								Graphics.TOP | Graphics.LEFT);
					} else if (selectIndex == 3) {
						mainGraphics.setClip(centerX - 40 + optionWidth / 4 * 3,
								(canvasHeight - optionHeight) / 2 + 100,
								optionWidth / 4, canvasHeight
										- (canvasHeight - optionHeight) / 2
										- 100);
						mainGraphics.drawImage(bidOptions, centerX - 40, centerY - 40,
								Graphics.TOP | Graphics.LEFT);
					}
					break;
				}
				case 17:
					drawMessageBox(screen, 3, centerX, centerY, hintText);
					break;
				case 19:
					mainGraphics.setClip(dialogX, helpTop, dialogWidth + 2,
							dialogHeight + 2);
					mainGraphics.setColor(0xFFFFFF);
					mainGraphics.drawRect(dialogX, helpTop, dialogWidth + 1,
							dialogHeight + 1);
					mainGraphics.setColor(0xAA6E82);
					mainGraphics.fillRect(dialogX + 2, helpTop + 2,
							dialogWidth - 2, dialogHeight - 2);
					// The help text is wrapped and drawn from helpScrollY, and the clip keeps it
					// inside the box as it scrolls.
					TextLayout.drawWrapped(mainGraphics, helpText + "\n按任意键继续",
							dialogX + 3, helpScrollY, dialogWidth,
							Graphics.TOP | Graphics.LEFT, 0xFFF1BD, textFont);
					break;
				default:
					break;
				}
				break;
			case 4:
			case 5:
				// Help lines are drawn 30 px apart starting at y 40; states 4 and 5 share this
				// page and differ only in where the right soft key returns.
				screen.drawImage(uiImages[3], 0, 0, 0);
				drawShadowText(screen, "[游戏帮助]", 0, 10, 0);
				drawShadowText(screen, "左软键: 确定键", 0, 40, 0);
				drawShadowText(screen, "右软键: 返回键", 0, 40 + 30, 0);
				drawShadowText(screen, "提取纸牌：2键、上键", 0, 40 + 30 + 30, 0);
				drawShadowText(screen, "放下纸牌：8键、下键", 0, 40 + 30 + 30 + 30, 0);
				drawShadowText(screen, "向右移动：右键、6键", 0, 40 + 30 + 30 + 30 + 30,
						0);
				drawShadowText(screen, "向左移动：左键、4键", 0, 40 + 30 + 30 + 30 + 30
						+ 30, 0);
				drawShadowText(screen, "出牌：5键、中键", 0, 40 + 30 + 30 + 30 + 30
						+ 30 + 30, 0);
				break;
			case 44:
				screen.drawImage(uiImages[2], 0, 0, 0);
				drawShadowText(screen, "[关于]", 3, 10, 0);
				drawShadowText(screen, "游戏名称：", 3, 40, 0);
				drawShadowText(screen, "超值欢乐斗地主", 3, 70, 0);
				drawShadowText(screen, "发行商：", 3, 100, 0);
				drawShadowText(screen, "示例发行公司", 3, 130, 0);
				drawShadowText(screen, "客服热线：", 3, 160, 0);
				drawShadowText(screen, "010-00000000", 3, 190, 0);
				drawShadowText(screen, "客服邮箱：", 3, 220, 0);
				drawShadowText(screen, "service@mail.example", 3, 250, 0);
				break;
			case 60: {
				if (System.currentTimeMillis() < 0L) {
					try {
						screen.setColor(0x000000);
						screen.fillRect(0, 0, viewWidth, viewHeight);
						lastFrameTime = System.currentTimeMillis();
						// 动画延迟
						if ((lastFrameTime - lastSceneTime) >= 1000) {
							lastSceneTime = System.currentTimeMillis();
							sceneFrame++;
							// 偶数帧用场景1的图
							if (sceneFrame % 2 == 0) {
								sceneImage = Image.createImage("/secen1.png");
								System.out.println("secen1");
							}
							// 奇数帧用场景2的图
							if (sceneFrame % 2 == 1) {
								sceneImage = Image.createImage("/secen2.png");
								System.out.println("secen2");
							}
							// 一轮结束，并初始化序号变量
							if (sceneFrame == 10) {
								sceneFrame = 0;
							}
						}
						// 用绘图函数把场景绘制到屏幕上
						screen.drawImage(
								sceneImage,
								(viewWidth - sceneImage.getWidth()) >> 1,
								(viewHeight - sceneImage.getHeight()) >> 1, 0);
						break;
					} catch (Exception ex) {
						break;
					}
				}
				// Whenever the clock check above fails, the scene image is released and the screen
				// moves on to the SMS confirmation (888).
				sceneImage = null;
				System.gc();
				gameState = 888;
				break;
			}
			case 102: {
				// Any key other than 99 on this screen starts a new game in keyPressed and clears
				// sendState.
				String[] lines = { "短信发送成功", "按任意键继续！" };
				screen.setColor(0x000000);
				screen.fillRect(0, 0, canvasWidth, canvasHeight);
				screen.setColor(0xFFFFFF);
				screen.drawString(lines[0], canvasWidth / 2 - 50,
						canvasHeight / 2 - 30, 0);
				screen.drawString(lines[1], canvasWidth / 2 - 50,
						canvasHeight / 2, 0);
				break;
			}
			case 110: {
				Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_MEDIUM);
				screen.setClip(0, 0, canvasWidth, canvasHeight);
				screen.setColor(0x000000);
				screen.fillRect(0, 0, canvasWidth, canvasHeight);
				screen.setColor(-1);
				screen.drawString("确认回主菜单", canvasWidth >> 1,
						canvasHeight >> 1, Graphics.TOP | Graphics.HCENTER);
				screen.drawString("是", 2, canvasHeight - font.getHeight(), 0);
				screen.drawString("否", canvasWidth - font.stringWidth("否"),
						canvasHeight - font.getHeight(), 0);
				// The left soft key returns to the main menu with the first item selected, and the
				// right soft key resumes play in the pause menu.
				if (lastKey == softKeyLeft) {
					animCounter = 0;
					gameState = 2;
					menuIndex = 0;
					slideX = canvasWidth;
					lastKey = 9999;
				} else if (lastKey == softKeyRight) {
					gameState = 3;
					cardState = 7;
					lastKey = 9999;
				}
				lastKey = 9999;
				break;
			}
			case 111: {
				screen.setColor(0x000000);
				screen.fillRect(0, 0, canvasWidth, canvasHeight);
				screen.setColor(0x808080);
				screen.drawRect(0, 0, canvasWidth - 1, canvasHeight - 1);
				screen.setColor(0xFFFFFF);
				screen.drawImage(infoImage, canvasWidth >> 1,
						canvasHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
				screen.drawString("退出游戏", canvasWidth >> 1, canvasHeight >> 1,
						Graphics.BOTTOM | Graphics.HCENTER);
				screen.drawString("否", 3, canvasHeight - 2, Graphics.LEFT
						| Graphics.BOTTOM);
				screen.drawString("是", canvasWidth - 3, canvasHeight - 2, Graphics.RIGHT
						| Graphics.BOTTOM);

				// The left soft key, labelled with the "no" text, returns to the main menu, and
				// the right soft key, labelled "yes", opens the exit screen (112).
				if (lastKey == softKeyLeft) {

					gameState = 2;
					cardState = 2;
					lastKey = 9999;

				} else if (lastKey == softKeyRight) {

					gameState = 112;
					lastKey = 9999;

				}
				lastKey = 9999;
				break;
			}
			case 112:
				drawExitScreen(screen, canvasWidth, canvasHeight);
				break;
			case 115:
				drawOpenUrlScreen(screen, canvasWidth, canvasHeight);
				break;
			// 短信发送
			case 888:
				drawSmsConfirm(screen);
				break;
			default:
				break;
			}
		}
		// The app closes only once drawExitScreen has set exitRequested and the menu still points
		// at the exit item; clearing running also stops the loop.
		if (menuIndex == 4) {
			if (exitRequested) {
				lastHand = null;
				playerImages = null;
				toolImages = null;
				uiImages = null;
				running = 0;
				SK_MIDlet.exit();
			}
		}
		// Pause screen shown after hideNotify. The left soft key restores both saved states and
		// sets the sentinels back so the next hide can save again.
		if (gameState == 116) {
			screen.setClip(0, 0, canvasWidth, canvasHeight);
			screen.setColor(0x000000);
			screen.fillRect(0, 0, canvasWidth, canvasHeight);
			screen.setColor(-1);
			screen.drawString("游戏暂停", canvasWidth >> 1, canvasHeight >> 1,
					Graphics.TOP | Graphics.HCENTER);
			screen.drawString("返回游戏", 3, canvasHeight, Graphics.BOTTOM
					| Graphics.LEFT);

			if (lastKey == softKeyLeft) {

				lastKey = 9999;
				gameState = savedState[0];
				cardState = savedState[1];
				savedState[0] = 999;
				savedState[1] = 888;

			}
			lastKey = 9999;
		}
	}

	/**
	 * Starts the loop; instance fields loaded by the constructor must already be in place.
	 */
	public final void startGame() {
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Draws portrait playerImages[playerIndex] at (cx, cy) and a text box under it, centred on the
	 * portrait and at least 4 px wider than it. For example, a 50 px text under a 60 px portrait
	 * gets a 64 px box at cx - 2.
	 */
	private void drawMessageBox(Graphics graphics, int playerIndex, int cx,
			int cy, String message) {
		Image playerImage = playerImages[playerIndex];
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		int messageWidth = font.stringWidth(message) + 6;
		int messageHeight = font.getHeight() + 6;
		if (messageWidth <= playerImage.getWidth()) {
			messageWidth = playerImage.getWidth() + 4;
		}
		int messageX = cx + (playerImage.getWidth() - messageWidth) / 2;
		int messageY = cy + playerImage.getHeight();
		graphics.setClip(cx, cy, playerImage.getWidth(),
				playerImage.getHeight());
		graphics.drawImage(playerImage, cx, cy, Graphics.TOP | Graphics.LEFT);
		graphics.setClip(messageX, messageY, messageWidth, messageHeight);
		// The deal-intro states 8 and 9 show only the portrait and text, without the white box and
		// its frame.
		if (cardState != 8 && cardState != 9) {
			graphics.setColor(0xffffff);
			graphics.fillRect(messageX, messageY, messageWidth, messageHeight);
			graphics.setColor(0x000000);
			graphics.drawLine(messageX, messageY + messageHeight - 1, messageX
					+ messageWidth, messageY + messageHeight - 1);
			graphics.drawLine(messageX, messageY + messageHeight, messageX
					+ messageWidth, messageY + messageHeight);
			graphics.drawLine(messageX + messageWidth, messageY, messageX
					+ messageWidth, messageY + messageHeight);
			graphics.drawLine(messageX + messageWidth - 1, messageY, messageX
					+ messageWidth - 1, messageY + messageHeight);
		}
		graphics.setFont(font);
		graphics.drawString(message, messageX
				+ (messageWidth - font.stringWidth(message)) / 2, messageY
				+ ((messageHeight - font.getHeight()) << 1) / 3,
				Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * In state 102 any key first starts a new game. On modal screens the code is handed to paint
	 * through lastKey and then zeroed, so it sets no flag; otherwise it is mapped to a keyState
	 * index, but only after loading.
	 */
	public final void keyPressed(int key) {
		switch (gameState) {
		case 102:
			if (key != 99) {
				centerX = (canvasWidth - playerImages[0].getWidth()) / 2;
				centerY = (canvasHeight - playerImages[0].getHeight() - 10) / 2;
				resetGame();
				sendState = 0;
			}
			break;
		default:
			break;
		}
		if (key == -21) {
			key = softKeyLeft;
		}
		if (key == -22) {
			key = softKeyRight;
		}
		if (gameState == 888 || gameState == 110 || gameState == 111
				|| gameState == 112 || gameState == 115 || gameState == 116) {
			lastKey = key;
			key = 0;
			repaint();
		}
		if (!loading) {
			// On the about and help pages reached from the menu, the right soft key returns
			// straight to the menu.
			if ((gameState == 44 || gameState == 5) && key == softKeyRight) {
				gameState = 2;
				key = 0;
				repaint();
			}
			int index = -1;
			switch (key) {
			case -7:
				index = 15;
				break;
			case -6:
				index = 16;
				break;
			case -5:
			case KEY_NUM5:
				index = 4;
				break;
			case -4:
			case KEY_NUM6:
				index = 3;
				break;
			case -3:
			case KEY_NUM4:
				index = 2;
				break;
			case -2:
			case KEY_NUM8:
				index = 1;
				break;
			case -1:
			case KEY_NUM2:
				index = 0;
				break;
			case KEY_POUND:
				index = 17;
				break;
			case KEY_STAR:
				index = 18;
				break;
			case KEY_NUM0:
				index = 5;
				break;
			case KEY_NUM1:
				index = 8;
				break;
			case KEY_NUM3:
				index = 6;
				break;
			case KEY_NUM7:
				index = 9;
				break;
			case KEY_NUM9:
				index = 7;
				break;
			default:
				break;
			}
			if (index != -1) {
				keyState[index] = 1;
			}
		}
	}

	/**
	 * Clears every seat's cards, groups, selection and shown cards, and sets bids to -1 and
	 * cursors to 17. It then deals a new deck with CardRules, sorts the human's hand and resets
	 * the round fields before entering play.
	 */
	private void resetGame() {
		for (int i = 0; i < 3; i++) {
			players[i].cards.removeAllElements();
			players[i].values.removeAllElements();
			for (int j = 0; j < players[i].groups1.length; j++) {
				players[i].groups1[j] = new Vector();
			}
			for (int j = 0; j < players[i].groups2.length; j++) {
				players[i].groups2[j] = new Vector();
			}
			for (int j = 0; j < players[i].groups3.length; j++) {
				players[i].groups3[j] = new Vector();
			}
			for (int j = 0; j < players[i].groups4.length; j++) {
				players[i].groups4[j] = new Vector();
			}
			players[i].selected.removeAllElements();
			players[i].played.removeAllElements();
			players[i].playedValues.removeAllElements();
			players[i].discarded.removeAllElements();
			players[i].bid = -1;
			players[i].cursor = 17;
		}
		CardRules.resetDeck();
		CardRules.deal(1);
		CardRules.deal(2);
		CardRules.sortCards(players[0]);

		resultType = RESULTSTATE_FAIL;

		landlordPlayer = -1;

		turnPlayer = -1;

		lastPlayer = -1;
		selectIndex = 0;

		lastHand = new Hand(0, 0, 0);

		finishedPlayer = -1;

		baseScore = 0;

		multiplier = 1;

		gameState = 3;
		// Only the first game opens with the help scroll; later ones go to the deal intro, and
		// both lead to dealing and then bidding.
		if (firstRun) {
			cardState = 19;
			firstRun = false;
		} else {
			cardState = 8;
		}
		menuIndex = 7;
		CoinStore store = new CoinStore();
		coins = store.load();
		store.flush();

	}

	/**
	 * Releasing any mapped key clears every flag, so a press counts only if a loop tick runs
	 * between press and release; the index values here are only checked against -1.
	 */
	public final void keyReleased(int key) {
		if (gameState == 888) {
			lastKey = 999;
		}
		int index = -1;
		switch (key) {
		case -7:
			index = 15;
			break;
		case -6:
			index = 16;
			break;
		case -5:
			index = 4;
			break;
		case -4:
			index = 3;
			break;
		case -3:
			index = 2;
			break;
		case -2:
			index = 1;
			break;
		case -1:
			index = 0;
			break;
		case KEY_POUND:
			index = 17;
			break;
		case KEY_STAR:
			index = 18;
			break;
		case KEY_NUM0:
			index = 5;
			break;
		case KEY_NUM1:
			index = 8;
			break;
		case KEY_NUM2:
			index = 10;
			break;
		case KEY_NUM3:
			index = 6;
			break;
		case KEY_NUM4:
			index = 12;
			break;
		case KEY_NUM5:
			index = 14;
			break;
		case KEY_NUM6:
			index = 13;
			break;
		case KEY_NUM7:
			index = 9;
			break;
		case KEY_NUM8:
			index = 11;
			break;
		case KEY_NUM9:
			index = 7;
			break;
		default:
			break;
		}
		if (index != -1) {
			clearKeys();
		}
	}

	/**
	 * Pools all cards of the three seats as card + value * 100, then refills each seat with as
	 * many random picks as it held before. Hands of 10, 8 and 12 draw from a pool of 30 and keep
	 * those sizes.
	 */
	private static void shuffleCards() {
		int[] counts = new int[3];
		Vector pool = new Vector();
		for (int i = 0; i < 3; i++) {
			counts[i] = players[i].cards.size();
			int j = 0;
			while (j < counts[i]) {
				int card = CardRules.valueAt(players[i].cards, j);
				int value = CardRules.valueAt(players[i].values, j);
				pool.addElement(new Integer(card + value * 100));
				j++;
			}
		}
		for (int i = 0; i < 3; i++) {
			players[i].cards.removeAllElements();
			players[i].values.removeAllElements();
			int j = 0;
			while (j < counts[i]) {
				int index = CardRules.randomBetween(0, pool.size() - 1);
				int card = ((Integer) pool.elementAt(index)).intValue();
				CardRules.addCard(players[i], card);
				pool.removeElementAt(index);

				j++;
			}
		}
	}

	/**
	 * Wiping all flags at once is how each screen consumes a press so that it does not act again
	 * on the next tick.
	 */
	private static void clearKeys() {
		for (int i = 0; i < keyState.length; i++) {
			keyState[i] = 0;
			prevKeyState[i] = 0;
		}
	}

	/**
	 * The coin count is drawn right of toolImages[0]. Images 0 and 1 are always shown, and images
	 * 2 to 4 only while the matching tool is owned.
	 */
	private void drawToolBar() {
		mainGraphics.setFont(buttonFont);
		mainGraphics.setColor(0x000000);
		mainGraphics.drawString(String.valueOf(coins), toolX[0]
				+ toolImages[0].getWidth() + 1, toolY[0] + 3,
				Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < toolImages.length; i++) {
			if (i < 2) {
				mainGraphics
						.drawImage(toolImages[i], toolX[i], toolY[i],
								Graphics.TOP | Graphics.LEFT);
			} else {
				if (toolCounts[i - 2] > 0) {
					mainGraphics.drawImage(toolImages[i], toolX[i], toolY[i],
							Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}

	/**
	 * Moves the text up 2 px per tick and rewraps it each time to know its height. Once its bottom
	 * passes above the box top it restarts at the box bottom: 10 lines of 16 px restart when y
	 * drops below 33 - 160 = -127.
	 */
	private void updateHelpScroll() {
		helpScrollY -= 2;
		String content = helpText + "\n按任意键继续";
		Font font = textFont;
		Vector lines = TextLayout.wrap(content, font, dialogWidth, " ,?!");
		int height = lines.size() * font.getHeight();
		// 文字滚出顶端后从底部重新开始
		if (helpScrollY + height < helpTop) {
			helpScrollY = helpTop + dialogHeight;
		}
		// Any pending key ends the help and goes to the deal intro (8).
		for (int i = 0; i < keyState.length; i++) {
			if (keyState[i] >= 1) {
				cardState = 8;
				clearKeys();
				return;
			}
		}
	}

	/**
	 * Draws the three items at rows 1, 3 and 5 of the box with the hand next to the selected one.
	 * The bottom bar then shows BuyDialog while browsing, price and yes/no while confirming, or
	 * the purchase message.
	 */
	private void drawBuyDialog() {
		mainGraphics.setClip(0, 0, canvasWidth, canvasHeight);
		mainGraphics.drawImage(backgroundImage, 0, 0, Graphics.TOP
				| Graphics.LEFT);
		drawToolBar();
		mainGraphics.setColor(0xFFFFFF);
		mainGraphics.drawRect(shopBoxX, shopBoxY, shopBoxWidth + 1,
				shopBoxHeight + 1);
		mainGraphics.setColor(0xAA6E82);
		mainGraphics.fillRect(shopBoxX + 2, shopBoxY + 2, shopBoxWidth - 2,
				shopBoxHeight - 2);
		for (int i = 0; i < shopImages.length; i++) {
			mainGraphics.drawImage(shopImages[i], shopIconX, shopBoxY
					+ shopRowHeight * (1 + i * 2), Graphics.TOP | Graphics.LEFT);
			if (i == shopSelect) {
				mainGraphics.drawImage(handIcon, shopSelectX, shopBoxY
						+ shopRowHeight * (1 + i * 2), Graphics.TOP
						| Graphics.LEFT);
			}
		}
		mainGraphics.setColor(0xFFFFFF);
		mainGraphics.drawRect(buyBoxX, 282, 147, 31);
		mainGraphics.setColor(0xAA6E82);
		mainGraphics.fillRect(buyBoxX + 2, 284, 144, 28);
		if (buyDialogOpen) {
			if (buyDialog != null) {
				buyDialog.draw();
			}
		} else if (!purchaseDone) {
			mainGraphics.setColor(0xFFF1BD);
			mainGraphics.setFont(buttonFont);
			mainGraphics.drawString(prices[shopSelect] + " 金币", buyLabelX,
					buyLabelY + 2, Graphics.TOP | Graphics.LEFT);
			mainGraphics.drawString("是", yesX, yesY, Graphics.TOP
					| Graphics.LEFT);
			mainGraphics.drawString("否", noX, yesY, Graphics.TOP | Graphics.LEFT);
			if (dialogChoice == 0) {
				mainGraphics.drawImage(handIcon, yesX + 3 + choiceMarkerOffset,
						choiceY, Graphics.TOP | Graphics.LEFT);
			} else if (dialogChoice == 1) {
				mainGraphics.drawImage(handIcon, noX + 3 + choiceMarkerOffset,
						choiceY, Graphics.TOP | Graphics.LEFT);
			}
		} else {
			mainGraphics.setColor(0xFFF1BD);
			mainGraphics.setFont(buttonFont);
			int messageWidth = buttonFont.charsWidth(dialogMessage.toCharArray(),
					0, dialogMessage.length());
			int messageY = 282 + (30 - buttonFont.getHeight()) / 2;
			mainGraphics.drawString(dialogMessage, buyBoxX
					+ (146 - messageWidth) / 2, messageY + 3, Graphics.TOP
					| Graphics.LEFT);
		}
	}

	/**
	 * Labels are stacked every pauseItemGap + pauseLabelHeight pixels, and the hand marks the item
	 * at menuSelect.
	 */
	private void drawPauseMenu() {
		mainGraphics.setClip(0, 0, canvasWidth, canvasHeight);
		mainGraphics.drawImage(backgroundImage, 0, 0, Graphics.TOP
				| Graphics.LEFT);
		mainGraphics.setColor(0xFFFFFF);
		mainGraphics.drawRect(pauseBoxX, pauseBoxY, pauseBoxWidth + 1,
				pauseBoxHeight + 1);
		mainGraphics.setColor(0xAA6E82);
		mainGraphics.fillRect(pauseBoxX + 2, pauseBoxY + 2,
				pauseBoxWidth - 2, pauseBoxHeight - 2);
		mainGraphics.setColor(0xFFF1BD);
		for (int i = 0; i < pauseMenuItems.length; i++) {
			mainGraphics.drawString(pauseMenuItems[i], pauseLabelX, pauseLabelY
					+ (pauseItemGap + pauseLabelHeight) * i, Graphics.TOP
					| Graphics.LEFT);
			if (i == menuSelect) {
				mainGraphics.drawImage(handIcon, pauseLabelX + pauseLabelWidth,
						pauseLabelY + (pauseItemGap + pauseLabelHeight) * i,
						Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Callers get null when the image cannot be created.
	 */
	private static Image loadImage(String path) {
		Image image = null;
		try {
			image = Image.createImage(path);
		} catch (Exception ex) {
			System.out.println("加图片出错！");
		}
		return image;
	}

	/**
	 * A failed load gives a blank 2 x 2 image, so later drawImage and getWidth calls still have an
	 * image to use.
	 */
	private static Image loadImageOrBlank(String graphicsPath) {
		try {
			return Image.createImage(graphicsPath);
		} catch (Exception ex) {
			ex.printStackTrace();
			return Image.createImage(2, 2);
		}
	}

	public final void showNotify() {
	}

	/**
	 * Entering the pause screen on every hide means play resumes only after the left soft key,
	 * since showNotify does nothing.
	 */
	public final void hideNotify() {
		if (savedState[0] == 999 && savedState[1] == 888) {
			savedState[0] = gameState;
			savedState[1] = cardState;
		}

		gameState = 116;
		lastKey = 9999;
	}

	/**
	 * Draws the string twice, at x - 1 and at x, thickening it by a pixel; the colour is yellow,
	 * or red while menuIndex is 1.
	 */
	private static void drawShadowText(Graphics gfx, String txt, int x, int y,
			int anchor) {
		gfx.setColor(0xFFEA3C);
		if (menuIndex == 1) {
			gfx.setColor(0xff0000);
		}
		gfx.drawString(txt, x - 1, y, anchor);
		gfx.setColor(0xFFEA3C);
		if (menuIndex == 1) {
			gfx.setColor(0xff0000);
		}
		gfx.drawString(txt, x, y, anchor);
	}

	/**
	 * Exit screen. The left soft key opens portalUrl through the MIDlet and exits, while the right
	 * soft key sets exitRequested, which the end of paint acts on.
	 */
	private void drawExitScreen(Graphics g, int width, int height) {

		String[] lines = { "更多精彩游戏", "尽在游戏频道", "wap.portal.example" };
		Font old = g.getFont();
		g.setFont(infoFont);
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
		g.setColor(0x808080);
		g.drawRect(0, 0, width - 1, height - 1);
		g.setColor(0xFFFFFF);
		g.drawImage(infoImage, canvasWidth >> 1, canvasHeight >> 1,
				Graphics.HCENTER | Graphics.VCENTER);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], width >> 1, height / 3 + i
					* (infoFont.getHeight() + 4), Graphics.TOP
					| Graphics.HCENTER);
		}
		g.setColor(0xFFFFFF);
		g.drawString("确定", 3, height - 2, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("退出", width - 3, height - 2, Graphics.RIGHT
				| Graphics.BOTTOM);

		g.setFont(old);
		if (lastKey == softKeyLeft) {
			try {
				SK_MIDlet.midlet.platformRequest(portalUrl);
			} catch (ConnectionNotFoundException ex) {
			}
			SK_MIDlet.exit();
			lastKey = 9999;
		} else if (lastKey == softKeyRight) {
			exitRequested = true;
			System.out.println("0" + lastHand);
			System.out.println("1" + mainMenuItems);
			System.out.println("2" + playerImages);
			System.out.println("3" + toolImages);

			lastKey = 9999;

		}
		lastKey = 9999;
	}

	/**
	 * The left soft key opens portalUrl through the MIDlet and exits, while the right soft key
	 * returns to the main menu.
	 */
	private void drawOpenUrlScreen(Graphics g, int width, int height) {
		String[] lines = { "您确定要访问游戏", "频道并退出游戏吗?" };
		Font old = g.getFont();
		g.setFont(infoFont);
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
		g.setColor(0x808080);
		g.drawRect(0, 0, width - 1, height - 1);
		g.setColor(0xFFFFFF);
		g.drawImage(infoImage, canvasWidth >> 1, canvasHeight >> 1,
				Graphics.HCENTER | Graphics.VCENTER);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], width >> 1, height / 3 + i
					* (infoFont.getHeight() + 4), Graphics.TOP
					| Graphics.HCENTER);
		}
		g.setColor(0xFFFFFF);
		g.drawString("确定", 3, height - 2, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("返回", width - 3, height - 2, Graphics.RIGHT
				| Graphics.BOTTOM);

		g.setFont(old);
		if (lastKey == softKeyLeft) {
			try {
				SK_MIDlet.midlet.platformRequest(portalUrl);
			} catch (ConnectionNotFoundException ex) {
			}
			SK_MIDlet.exit();
			lastKey = 9999;
		} else if (lastKey == softKeyRight) {
			gameState = 2;
			cardState = 2;
			lastKey = 9999;

		}

		lastKey = 9999;
	}

	/**
	 * Clouds start 84 px apart, at x 34, 118 and 202.
	 */
	private void loadImages() {
		cloudImages = new Image[3];
		try {
			cloudImages[0] = Image.createImage("/1.png");
			cloudImages[1] = Image.createImage("/2.png");
			cloudImages[2] = Image.createImage("/3.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		cloudX = new int[3];
		for (int i = 0; i < cloudX.length; i++) {
			cloudX[i] = 34 + i * 84;
		}

	}

	/**
	 * Draws within a 126 x 101 window at x 54, then moves each cloud 2 px left; a cloud that
	 * reaches -50 jumps back to 202.
	 */
	private void drawClouds(Graphics g) {
		g.setClip(54, 0, 126, 101);
		for (int i = 0; i < cloudImages.length; i++) {

			g.drawImage(cloudImages[i], cloudX[i], 0, 0);

		}
		// 向左飘动，移出后回到右侧
		for (int i = 0; i < cloudX.length; i++) {
			cloudX[i] -= 2;
			if (cloudX[i] <= -50) {
				cloudX[i] = 202;
			}
		}

		g.setClip(0, 0, viewWidth, viewHeight);
	}

	/* 读取记录 */
	private void loadRecord() {
		// Any failure, including a missing record, leaves sentCount at its current value and only
		// prints a message.
		try {
			// 打开游戏名称是"dycxjd"的记录表
			// 如不存在，则创建
			RecordStore rs = RecordStore.openRecordStore("dycxjd", true);
			// 读取游戏记录
			if (rs.getNumRecords() > 0) {
				// 把记录表中的第一个也是唯一的一个数据读入到字节数组中
				byte[] data = rs.getRecord(1);
				// 关联字节数组到ByteArrayInputStream对象
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
						data);
				// 关联ByteArrayInputStream对象到DataInputStream对象
				DataInputStream dataInputStream = new DataInputStream(
						byteArrayInputStream);
				// The record holds exactly one int written by saveRecord's DataOutputStream, so
				// readInt reads it back.
				sentCount = dataInputStream.readInt();
				dataInputStream.close();
				byteArrayInputStream.close();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't load Role RMS");
		}

	}

	/* 存储记录 */
	public final void saveRecord() {
		// Record 1 is overwritten if the store already has a record and added otherwise, so the
		// store keeps a single record.
		try {
			// 打开名称为"dycxjd"的记录存储库，
			// true表示如果没有相匹配的记录存储库，创建一个。
			RecordStore rs = RecordStore.openRecordStore("dycxjd", true);
			// byteArrayOutputStream是一个自动增长的字节数组，
			// 写入该对象的内容会自动填入到字节数组中，可以转换成字节数组写入记录表中
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// 打开一个对该字节数组的写入流。
			DataOutputStream dataOutputStream = new DataOutputStream(
					byteArrayOutputStream);
			dataOutputStream.writeInt(sentCount);
			// 把写入流中的内容写入到字节数组中
			byte[] data = byteArrayOutputStream.toByteArray();
			// 写入记录表
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			byteArrayOutputStream.close();
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't save Role RMS");
		}
	}

	// 分段
	private String[] wrapText(String text, int width) {
		String line = "";
		int index = 0, lineWidth = 0;
		int row = 0;
		Vector wrapStrings = new Vector();
		// The appended newline makes the loop emit the last partial line.
		text += "\n";
		for (int i = 0; i < text.length(); i++) {
			lineWidth += smallFont.charWidth(text.charAt(i));
			if (lineWidth >= width || text.charAt(i) == '&'
					|| text.charAt(i) == '\n') {
				line = text.substring(index, i);
				wrapStrings.addElement(line);
				index = i;
				if (text.charAt(i) == '\n') {
					index++;
				}
				if (text.charAt(i) == '&') {
					index++;
					highlightLine = row;
				}
				row++;
				lineWidth = 0;
			}
		}
		String[] lines = new String[wrapStrings.size()];
		for (int i = 0; i < wrapStrings.size(); i++) {
			lines[i] = (String) wrapStrings.elementAt(i);
		}
		return lines;
	}

	/**
	 * Shows the service notice with scrollable text and yes/no soft keys. When sentCount is 0 the
	 * state is switched to 102, so the next paint shows the success screen.
	 */
	private void drawSmsConfirm(Graphics g) {

		if (sentCount == 0) {
			gameState = 102;
		}
		statusText = "\n您已发送" + sentCount + "条短信，还需发送" + (0 - sentCount) + "条短信.";

		g.setFont(smallFont);
		g.setColor(0x000000);
		g.setClip(0, 0, viewWidth, viewHeight);
		g.fillRect(0, 0, viewWidth, viewHeight);
		g.fillRect(0, 0, viewWidth, 240);

		drawClouds(g);
		g.setClip(0, 0, viewWidth, viewHeight);

		g.setColor(0x00ff00);
		g.drawLine(0, 138, viewWidth, 138);
		// The notice is rewrapped on every paint to 190 px, so changes in sentCount show up at
		// once.
		wrappedLines = wrapText(smsNotice + statusText, viewWidth - 50);
		// The clip confines the text to the band between the green line at y 138 and the yes/no
		// row, so scrolled lines are cut off at both edges.
		g.setClip(0, 140, viewWidth, viewHeight - smallFont.getHeight() - 5
				- 138 + 2);

		for (int i = 0; i < wrappedLines.length; i++) {
			// The colour is never set back inside the loop, so every line from the '&' row on is
			// red and earlier lines stay green.
			if (i == highlightLine && i != 0) {
				g.setColor(0xff0000);
			}
			g.drawString(wrappedLines[i], viewWidth >> 1, 141
					+ i * smallFont.getHeight() - textOffset,
					Graphics.TOP | Graphics.HCENTER);
		}

		g.setClip(0, viewHeight - smallFont.getHeight() - 6, viewWidth,
				viewHeight);
		g.setColor(0xff0000);
		g.drawString("是", 2, viewHeight - smallFont.getHeight() - 5, 0);
		g.drawString("否", viewWidth - smallFont.stringWidth("否"), viewHeight
				- smallFont.getHeight() - 5, 0);

		// 绘制公告动画上的箭头
		g.setColor(0xffff00);
		// Each pass draws one row of two 9 px triangles, narrowing by 2 px: the lower one points
		// down and the upper one points up, matching the up and down scroll keys.
		for (int i = 0; i < 5; i++) {
			g.drawLine((viewWidth - 16) / 2 + i, viewHeight - 5 + i,
					(viewWidth - 16) / 2 + 8 - i, viewHeight - 5 + i);
			g.drawLine((viewWidth - 16) / 2 + i, viewHeight - 10 - i,
					(viewWidth - 16) / 2 + 8 - i, viewHeight - 10 - i);
		}
		// While sending, the whole screen is covered by the progress bar and the sending message.
		if (sendState == 1) {
			g.setClip(0, 0, viewWidth, viewHeight);
			g.setColor(0x000000);
			g.fillRect(0, 0, viewWidth, viewHeight);
			scrollX++;
			g.setColor(0xff0000);
			if (scrollX > (viewWidth - 20)) {
				scrollX = 0;
			}
			g.fillRect(5, viewHeight - 15, 5 + scrollX, 5);

			String[] wraps = wrapText(smsMessage, viewWidth - 40);
			g.setColor(0xff0000);
			for (int i = 0; i < wraps.length; i++) {
				g.drawString(wraps[i], viewWidth >> 1, i
						* smallFont.getHeight() + 2, Graphics.TOP
						| Graphics.HCENTER);
			}

		}

		// The left soft key sets sendState and starts SmsSender on its own thread with this
		// canvas.
		if (lastKey == softKeyLeft) {
			// 发送短信
			sendState = 1;
			new Thread(new SmsSender(this)).start();
		}

		// The right soft key exits the app; up and down scroll the notice by one line height.
		if (lastKey == softKeyRight) {
			SK_MIDlet.exit();
		} else if (lastKey == keyUp) {
			textOffset -= smallFont.getHeight();
		} else if (lastKey == keyDown) {
			textOffset += smallFont.getHeight();
		}

		// Consuming the key here makes each press act in only one paint.
		lastKey = 9999;
	}
}
