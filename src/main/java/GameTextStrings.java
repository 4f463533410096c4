/**
 * Holds the game's Vietnamese interface text as public static strings and string arrays, plus one
 * helper, fillPlaceholder. Arrays are read by position, so their order is part of the contract:
 * inserting, removing or reordering entries shifts every index that callers depend on. Many single
 * strings carry a '#' marker, and fillPlaceholder hands such a template to TextUtil.replace with
 * '#' as the target and the caller's value as the replacement. The static initializer blocks build
 * only local arrays and assign no field. Every field except the three final arrays near the end is
 * non-final, so any code can reassign it at run time.
 */
public final class GameTextStrings {
	
    /**
     * Five tab titles: inventory, skills, potential, info and equipment. Index 0 to 4 is the tab
     * position, so a new tab must go where its index is expected.
     */
    public static String[] menuTabNames = {
        "Hành trang", 
        "Kỹ năng", 
        "Tiềm năng", 
        "Thông tin", 
        "Trang bị"
    };
    /**
     * Each of the following two-entry panel arrays has its own title at index 0 and the inventory
     * title "Hành trang" at index 1, giving the two sides of a panel.
     */
    public static String[] outfitCategory = {
        "Tiệm Y Phục", 
        "Hành trang"
    };
    public static String[] hatCategory = {
        "Nón", 
        "Hành trang"
    };
    public static String[] shirtCategory = {
        "Áo", 
        "Hành trang"
    };
    public static String[] glovesCategory = {
        "Găng tay", 
        "Hành trang"
    };
    public static String[] pantsCategory = {
        "Quần", 
        "Hành trang"
    };
    public static String[] shoesCategory = {
        "Giày", 
        "Hành trang"
    };
    public static String[] necklaceCategory = {
        "Dây chuyền", 
        "Hành trang"
    };
    public static String[] ringCategory = {
        "Nhẫn", 
        "Hành trang"
    };
    public static String[] pendantCategory = {
        "Ngọc bội", 
        "Hành trang"
    };
    public static String[] charmCategory = {
        "Bùa", 
        "Hành trang"
    };
    public static String[] weaponCategory = {
        "Binh khí", 
        "Hành trang"
    };
    public static String[] drugCategory = {
        "Dược phẩm", 
        "Hành trang"
    };
    /**
     * Holds the same two strings as drugCategory but is a separate array, so editing one entry
     * leaves the other unchanged.
     */
    public static String[] drugListCategory = {
        "Dược phẩm", 
        "Hành trang"
    };
    public static String[] foodCategory = {
        "Thức ăn", 
        "Hành trang"
    };
    /**
     * Same contents as foodCategory, kept as its own array in the same way as drugListCategory.
     */
    public static String[] foodListCategory = {
        "Thức ăn", 
        "Hành trang"
    };
    public static String[] upgradeCategory = {
        "Nâng cấp", 
        "Hành trang"
    };
    public static String[] stoneRefineCategory = {
        "Luyện đá", 
        "Hành trang"
    };
    public static String[] chestCategory = {
        "Rương đồ", 
        "Hành trang"
    };
    /**
     * Unlike the other two-entry category arrays, index 1 here is a book counter title rather than
     * the inventory title.
     */
    public static String[] shopCategory = {
        "Cửa hàng", 
        "Quầy sách"
    };
    public static String[] stoneSplitCategory = {
        "Tách Đá", 
        "Hành trang"
    };
    public static String[] tradeCategory = {
        "Giao dịch", 
        "Hành trang"
    };
    /**
     * The third line states the stone count range of 2 to 24. stoneMinCountMessage repeats the
     * lower bound of 2, so the two texts must change together.
     */
    public static String[] stoneSocketHints = {
        "- Sử dụng Yên, nếu không đủ dùng Xu", 
        "- Qua trang Hành Trang để chọn Đá", 
        "- Số lượng đá từ 2 đến 24"
    };
    /**
     * Indexes 0 to 2 are dash-prefixed hint lines. Index 3 has no dash because it is a status
     * message stating the item is fully upgraded.
     */
    public static String[] upgradeHints = {
        "- Sử dụng Yên, nếu không đủ dùng Xu", 
        "- Nâng cấp cẩn thận cần dùng lượng", 
        "- Chỉ chọn Trang Bị và Đá", 
        "Trang bị đã được nâng cấp tối đa"
    };
    static {
        // Local text tables below are never referenced.
        String[] splitHints = {
            "- Qua Hành Trang để chọn Trang Bị", 
            " Sau khi tách xong sẽ như lúc đầu", 
            "Trang bị đã được tách"
        };
    }
    public static String lockLabel = "khóa";
    public static String tradeLockLabel = "Khóa G.Dịch";
    public static String stoneLevelUpLabel = "- Luyện thành Đá cấp";
    /**
     * The three cost labels differ only in currency word: yên, lượng or xu. For example,
     * fillPlaceholder(requiredYenLabel, "500") calls TextUtil.replace("- Cần: # yên", "#", "500").
     */
    public static String requiredYenLabel = "- Cần: # yên";
    public static String requiredLuongLabel = "- Cần: # lượng";
    public static String requiredXuLabel = "- Cần: # xu";
    public static String successChanceLabel = "- Xác xuất thành công";
    public static String addLabel = "Cộng";
    public static String lockedLabel = "Đã khóa";
    public static String unlockedLabel = "Không khóa";
    public static String expiryLabel = "Hạn sử dụng";
    /**
     * Price labels follow the same '#' template rule: one sell price in yên and buy prices in xu,
     * yên or lượng.
     */
    public static String sellPriceLabel = "Giá bán: # yên";
    public static String buyPriceXuLabel = "Giá mua: # xu";
    public static String buyPriceYenLabel = "Giá mua: # yên";
    public static String buyPriceLuongLabel = "Giá mua: # lượng";
    /**
     * Same text as buyPriceLuongLabel.
     */
    public static String buyLuongLabel = "Giá mua: # lượng";
    public static String luongWord = "lượng";
    /**
     * Both level labels hold '#' where the level number goes. maxLevelLabel and
     * maxLevelReachedMessage below have no marker and are used as they stand.
     */
    public static String nextLevelLabel = "Cấp kế: cấp #";
    public static String currentLevelLabel = "Cấp hiện tại: cấp #";
    public static String maxLevelLabel = "Cấp tối đa";
    public static String maxLevelReachedMessage = "Đã đạt cấp độ tối đa";
    public static String requiredLevelLabel = "Yêu cầu: trình độ cấp";
    public static String classLabel = "Lớp: ";
    public static String questLabel = "Nhiệm vụ";
    public static String groupLabel = "Nhóm";
    public static String findGroupLabel = "Tìm Nhóm";
    /**
     * The same two strings appear as contactTabs entries 1 and 2, so a wording change needs both
     * places.
     */
    public static String[] friendEnemyLabels = {
        "Bạn bè", 
        "Thù Địch"
    };
    /**
     * Nineteen menu entries. Several come in adjacent pairs with and without "khóa" (locked), such
     * as entries 9 and 10 and entries 12 and 13, so each locked variant keeps its own index.
     */
    public static String[] menuItems = {
        "Cửa hàng", 
        "Bản thân", 
        "Bản đồ", 
        "Nhiệm vụ", 
        "Thoát", 
        "Trang sức", 
        "Tính năng", 
        "Dược khóa", 
        "Dược phẩm", 
        "Tạp hóa khóa", 
        "Tạp hóa", 
        "Cường hóa", 
        "Luyện hóa", 
        "Luyện hóa khóa", 
        "Thủ khố", 
        "Tách trang bị", 
        "Khu vực", 
        "Giao dịch", 
        "Tin nhắn"
    };
    /**
     * Index 0 is the passive support type, and indexes 1 to 4 all read as active use. Any skill
     * type value from 0 to 4 therefore maps to a label.
     */
    public static String[] skillTypeNames = {
        "Hỗ trợ bị động", 
        "Chủ động sử dụng", 
        "Chủ động sử dụng", 
        "Chủ động sử dụng", 
        "Chủ động sử dụng"
    };
    static {
        String[] skillPointsFullMessages = {
            "Bạn đã hết điểm kỹ năng. Vui lòng đánh lên level để có thêm điểm kỹ năng", 
            "Bạn đã hết điểm tiềm năng. Vui lòng đánh lên level để có thêm điểm tiềm năng"
        };
    }
    /**
     * Twenty stat labels, each ending in ": " so a value can follow directly. Index 4 is empty and
     * only keeps the later labels at their positions; HP stays at 5 and activity points at 19.
     */
    public static String[] statLabels = {
        "Nhân vật: ", 
        "Hiếu chiến: ", 
        "Trình độ: ", 
        "Lớp: ", 
        "", 
        "HP: ", 
        "MP: ", 
        "Tốc độ: ", 
        "Tấn công: ", 
        "Hỏa chống: ", 
        "Băng chống: ", 
        "Phong chống: ", 
        "Giảm sát thương: ", 
        "Độ chính xác: ", 
        "Khả năng né đòn: ", 
        "Chí mạng: ", 
        "Phản đòn cận chiến: ", 
        "Cường khắc: ", 
        "Hạ khắc: ", 
        "Điểm hoạt động: "
    };
    public static String[] profileLabels = {
        "Tên: ", 
        "Giới tính: ", 
        "Tóc: "
    };
    /**
     * Index 0 is female and index 1 is male. genderOptions uses the same order with a "Giới tính:
     * " prefix.
     */
    public static String[] genderNames = {
        "Nữ", 
        "Nam"
    };
    /**
     * The four attributes are strength, agility, stamina and chakra. Their order matches the two
     * final description arrays near the end, where entry i explains attribute i.
     */
    public static String[] attributeNames = {
        "Sức mạnh", 
        "Thân pháp", 
        "Thể lực", 
        "Chakra"
    };
    /**
     * The win, lose and duel-end messages each hold one '#' where the other player's name goes.
     */
    public static String winMessage = "Bạn đã thắng #.";
    public static String loseMessage = "Bạn đã thua #.";
    public static String duelEndedMessage = "Cuộc so tài giữa bạn và # đã kết thúc";
    /**
     * Begins with a space and has no subject, so it reads correctly only when placed directly
     * after a name.
     */
    public static String attacksYouText = " bắt đầu cừu sát bạn";
    public static String potentialPointsLabel = "Điểm tiềm năng";
    public static String skillPointsLabel = "Điểm kỹ năng";
    public static String noMpMessage = "Không đủ MP để sử dụng";
    public static String itemNotLockedMessage = "Chỉ được vật phẩm không khóa";
    public static String stoneTrainOnlyMessage = "Chỉ được chọn Đá để luyện cấp";
    public static String stoneUpgradeHint = "Chỉ được chọn Đá, Trang bị, và Bảo hiểm để nâng cấp";
    public static String cannotUpgradeMessage = "Trang bị không thể nâng cấp";
    public static String maxUpgradedMessage = "Trang bị đã nâng cấp tối đa";
    public static String canSplitMessage = "Chỉ được chọn trang bị đã nâng cấp mới có thể tách được";
    public static String tradeItemFullMessage = "Vật phẩm giao dịch đã đầy";
    public static String stoneQuantityFullMessage = "Số lượng đá đã đầy";
    public static String notEnoughPointsMessage = "Bạn không đủ điểm cộng";
    public static String notEnteredPointsMessage = "Bạn chưa nhập điểm cộng";
    public static String notEnteredNameMessage = "Bạn chưa nhập vào tên cần thêm";
    public static String enterPointsPrompt = "Nhập điểm";
    public static String enterXuPrompt = "Nhập Xu";
    public static String enterQuantityPrompt = "Nhập số lượng";
    public static String xuLabel = "Xu";
    public static String yenLabel = "Yên";
    public static String luongLabel = "Lượng";
    public static String putInInventoryMessage = "Cất vào hành trang";
    public static String useItemConfirm = "Sau khi sử dụng vật phẩm sẽ bị khóa. Bạn có muốn sử dụng không?";
    public static String sellItemConfirm = "Sau khi bán vật phẩm sẽ không thể phục hồi. Bạn có muốn bán vật phẩm này không?";
    /**
     * Sixteen rows of lowercase item type words, with two-word names split into separate entries.
     * The first ten rows follow the order of equipmentTypes: hat, weapon, shirt, necklace, gloves,
     * ring, pants, pendant, shoes, charm. Rows 13 and 14 hold the same pair.
     */
    public static String[][] itemNameParts = {
        {"nón"}, 
        {"vũ", "khí"}, 
        {"áo"}, 
        {"vòng", "cổ"}, 
        {"găng", "tay"}, 
        {"nhẫn"}, 
        {"quần"}, 
        {"bội"}, 
        {"giày"}, 
        {"bùa"}, 
        {"thú", "nuôi"}, 
        {"mặt", "nạ"}, 
        {"ninja", "yoroi"}, 
        {"chưa", "mở"}, 
        {"chưa", "mở"}, 
        {"bí", "kíp"}
    };
    /**
     * Index 0 means no school, then Hirosaki, Ookaza and Haruna. locationOptions lists the schools
     * as Hirosaki, Haruna, Ookaza, so indexes 1 to 3 here do not match rows 0 to 2 there.
     */
    public static String[] schoolOptions = {
        "Chưa vào trường", 
        "Trường: Hirosaki", 
        "Trường: Ookaza", 
        "Trường: Haruna"
    };
    /**
     * Index 0 is empty for no element, and 1 to 3 are fire, water and wind with a "Thuộc tính: "
     * prefix. elementOptionsWithNone keeps the same indexes without the prefix.
     */
    public static String[] elementOptions = {
        "", 
        "Thuộc tính: Hỏa", 
        "Thuộc tính: Thủy", 
        "Thuộc tính: Phong"
    };
    public static String youReceived = "Bạn nhận được";
    public static String notEnteredSalaryMessage = "Bạn chưa nhập vào số lương";
    public static String cannotSellUpgradedMessage = "Không thể bán trang bị đã nâng cấp";
    public static String notEnoughXuToStoreMessage = "Bạn không đủ xu để cất";
    public static String notEnoughXuToWithdrawMessage = "Bạn không đủ xu để rút";
    public static String notEnoughQuantityToSellMessage = "Bạn không đủ số lượng để bán";
    static {
        String[] stoneResultMessages = {
            "Luyện đá thành công", 
            "Luyện đá thất bại"
        };
    }
    /**
     * Entries 0 and 1 end in "cấp " with a trailing space so a following level number stays
     * separated. Entry 2 is a complete sentence, and entry 3 is a bare prefix.
     */
    public static String[] upgradeResults = {
        "Thành công, trang bị được lên cấp ", 
        "Thất bại, trang bị trở về cấp ", 
        "Trang bị được nâng cấp tối đa", 
        "Trang bị cấp"
    };
    public static String monthUnit = "tháng";
    public static String weekUnit = "tuần";
    public static String dayUnit = "ngày";
    public static String hourUnit = "giờ";
    public static String secondUnit = "giây";
    public static String minuteUnit = "phút";
    public static String effectLabel = "Ảnh hưởng";
    public static String rangeLabel = "Phạm vi";
    public static String mpLostLabel = "MP mất";
    public static String castRangeLabel = "Khoảng cách thi triển";
    public static String stoneMinCountMessage = "Phải có từ 2 viên đá trở lên mới có thể luyện được";
    public static String genderMismatchMessage = "Giới tính không phù hợp";
    public static String levelTooLowMessage = "Trình độ của bạn chưa đạt yêu cầu";
    public static String stoneMaxLevelMessage = "Đá đã đạt cấp độ tối đa";
    public static String stoneTrainConfirm = "Đá sau khi luyện cấp sẽ bị khóa. Bạn có muốn tiếp tục không?";
    public static String notEnoughXuToTrainMessage = "Bạn không đủ xu để luyện đá";
    public static String notEnoughLuongToUpgradeMessage = "Bạn không đủ lượng để nâng cấp trang bị";
    public static String notEnoughXuOrYenToUpgradeMessage = "Bạn không đủ xu hoặc yên để nâng cấp trang bị";
    public static String manyStonesWastedConfirm = "Nhiều đá quá sẽ bị lãng phí. Bạn có chắc chắn muốn nâng cấp?";
    public static String upgradeConfirm = "Sau khi nâng cấp trang bị sẽ bị khóa. Bạn có muốn tiếp tục không?";
    public static String cannotSplitUnupgradedMessage = "Không thể tách trang bị chưa nâng cấp";
    public static String inventoryFullMessage = "Hành trang không đủ chỗ trống";
    public static String splitConfirm = "Bạn có thật sự muốn tách không?";
    /**
     * Each invite and request text below starts with a verb and no subject, so it forms a full
     * sentence only after the inviting player's name is placed in front.
     */
    public static String tradeInviteText = "mời bạn giao dịch. Bạn có muốn giao dịch không?";
    public static String duelInviteText = "muốn tỷ thí với bạn. Bạn có đồng ý không?";
    public static String addFriendInviteMessage = "đã thêm bạn vào danh sách. Bạn có muốn kết bạn không?";
    public static String partyInviteText = "mời bạn vào nhóm. Bạn có muốn vào không?";
    public static String joinRequestMessage = "muốn xin vào nhóm. Bạn có đồng ý không?";
    public static String clanInviteText = "mời bạn vào gia tộc. Bạn có muốn vào không?";
    public static String bossInviteText = "mời bạn đánh trùm. Bạn có muốn tham gia không?";
    public static String[] genderOptions = {
        "Giới tính: nữ", 
        "Giới tính: nam"
    };
    public static String areaLabel = "Khu vực";
    public static String populationLabel = "Dân số";
    public static String partyLabel = "Nhóm";
    /**
     * A ragged table. Rows 0 to 2 each name one school. Row 3 starts with the header "Làng"
     * followed by seven villages. Row 4 holds only the same text as areaLabel.
     */
    public static String[][] locationOptions = {
        {"Trường Hirosaki"}, 
        {"Trường Haruna"}, 
        {"Trường Ookaza"}, 
        {"Làng", "Làng Kojin", "Làng Sanzu", "Làng Tone", "Làng chài", "Làng Chakumi", "Làng Echigo", "Làng Oshin"}, 
        {"Khu vực"}
    };
    /**
     * Ten equipment slot names in the same order as the first ten rows of itemNameParts. Index i
     * in either array names the same kind of item.
     */
    public static String[] equipmentTypes = {
        "Nón", 
        "Vũ khí", 
        "Áo", 
        "Dây chuyền", 
        "Găng tay", 
        "Nhẫn", 
        "Quần", 
        "Ngọc bội", 
        "Giày", 
        "Bùa"
    };    
    public static String[] stimulateOptions = {
        "Kích ẩn", 
        "Kích cấp độ"
    };
    /**
     * Same index layout as elementOptions, where 0 is empty and 1 to 3 are fire, water and wind,
     * but with bare element names.
     */
    public static String[] elementOptionsWithNone = {
        "", 
        "Hỏa", 
        "Thủy", 
        "Phong"
    };
    /**
     * The third entry is empty, so only indexes 0 and 1 produce visible text.
     */
    public static String[] targetTypes = {
        "Nhân vật", 
        "Level", 
        ""
    };
    static {
        String[] registerHints = {
            "Chưa có tài khoản xin", 
            "chọn menu đăng ký."
        };
    }
    public static String noEnemyMessage = "Vô chiêu thắng hữu chiêu. Hiện tại bạn chưa có chiêu để đánh.";
    public static String noWeaponMessage = "Bạn chưa có vũ khí. Xin vào Menu/Bản Thân/Trang bị để kiểm tra";
    public static String itemLockedMessage = "Vật phẩm đã bị khóa";
    public static String buffExpired = "Đã hết hiệu quả thức ăn";
    public static String levelTooLowToUseMessage = "Level của bạn không đủ để sử dụng";
    public static String noMpPotionMessage = "Đã hết bình MP";
    public static String noHpPotionMessage = "Đã hết bình HP";
    /**
     * Eight actions offered on another player: trade, duel, attack, befriend, party invite,
     * revive, view info and private chat, in that index order.
     */
    public static String[] socialActionOptions = {
        "Giao dịch", 
        "Tỷ thí", 
        "Cừu sát", 
        "Kết bạn", 
        "Mời vào nhóm", 
        "Phục hồi", 
        "Xem thông tin", 
        "Chat riêng"
    };
    public static String inAreaMessage = "Bạn đang ở khu vực này";
    /**
     * Entries 0 to 2 carry leading or trailing spaces so they join with other text without words
     * running together. Entry 3 is a standalone message for when every quest is done.
     */
    public static String[] questSearchHints = {
        "Hãy đi tìm ", 
        " ở ", 
        " để nhận nhiệm vụ.", 
        "Bạn đã hoàn thành hết nhiệm vụ phiên bản này, vui lòng chờ cho đến khi ra phiên bản tiếp theo."
    };
    /**
     * Entry 3 names its own cost of 1 lượng in the text, so a price change needs this string
     * edited as well.
     */
    public static String[] deathOptions = {
        "Kiệt sức", 
        "Đứng nhìn", 
        "Quay về", 
        "Hồi sinh tại chỗ (1 lượng)"
    };
    public static String classJoinMessage = "Sau khi gia nhập vào lớp học, thì có thể nhận nhiệm vụ từ hiệu trưởng";
    public static String createGroupLabel = "Tạo nhóm";
    public static String leaveGroupLabel = "Rời nhóm";
    public static String groupLeaderLabel = "Nhóm trưởng";
    public static String lockGroupLabel = "Khóa nhóm";
    public static String unlockGroupLabel = "Mở nhóm";
    public static String requestJoinLabel = "Xin gia nhập";
    public static String searchAgainLabel = "Tìm lại";
    public static String noGroupMessage = "Hiện tại bạn chưa có nhóm";
    public static String groupNotFoundMessage = "Hiện tại không tìm thấy nhóm";
    /**
     * Four PK modes at indexes 0 to 3. contactTabs entry 0 is the tab for PK status.
     */
    public static String[] pkModes = {
        "PK Thường", 
        "PK Phe", 
        "PK Bang", 
        "PK Đồ Sát"
    };
    public static String[] contactTabs = {
        "Trạng thái PK", 
        "Bạn bè", 
        "Thù Địch", 
        "Nhóm", 
        "Tìm nhóm"
    };
    public static String[] tradeOptions = {
        "Trục xuất", 
        "Nhường", 
        "Kết bạn"
    };
    public static String nowPartyLeader = " được lên làm nhóm trưởng.";
    public static String partyDisbanded = "Bạn bị đuổi ra khỏi nhóm";
    public static String inviteToGroupLabel = "Mời vào nhóm";
    public static String addButtonLabel = "Thêm";
    public static String weaponMismatchMessage = "Vũ khí không thích hợp.";
    /**
     * These three arrays are final, so the field cannot be reassigned, but its elements can still
     * be overwritten like any Java array.
     */
    public static final String[] schoolPointsHint = {
        "Bạn phải vào trường để tăng điểm"
    };
    /**
     * Describes attributeNames entry by entry. The Alt array below keeps the same order but
     * rewrites strength and chakra, with chakra also giving attack.
     */
    public static final String[] attributeDescriptions = {
        "Sức mạnh = Tấn công", 
        "Thân pháp = né,chính xác", 
        "Thể lực = HP", 
        "Chakra = MP"
    };
    public static final String[] attributeDescriptionsAlt = {
        "Không cần tăng sức mạnh", 
        "Thân pháp = né,chính xác", 
        "Thể lực = HP", 
        "Chakra = Tấn công, MP"
    };
    public static String learnedSkill = "Bạn học được ";

    /**
     * Returns whatever TextUtil.replace returns for the given template, the fixed marker "#" and
     * value. Templates without '#', such as lockLabel, are passed through the same call.
     */
    public static String fillPlaceholder(String template, String value) {
        return TextUtil.replace(template, "#", value);
    }
}
